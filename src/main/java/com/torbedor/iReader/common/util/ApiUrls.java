package com.torbedor.iReader.common.util;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * The enterprise (rent) account's server addresses. Each ends with "?", so callers append their
 * query.
 */
public class ApiUrls
{
    /** The company's groups, three levels deep. */
    public static final String RENT_DEPARTMENT_URL = PluginRely.URL_BASE_PHP + "/zyuc/api/rent/department?";
    /** Puts the user into a group of the company. */
    public static final String RENT_SET_GROUP_URL = PluginRely.URL_BASE_PHP + "/zyuc/api/rent/set_group?";
    /** The company's sites, the user's own marked. */
    public static final String RENT_SITE_URL = PluginRely.URL_BASE_PHP + "/zyuc/api/rent/site?";
    /** Sets the user's site. */
    public static final String RENT_SET_SITE_URL = PluginRely.URL_BASE_PHP + "/zyuc/api/rent/set_site?";
}
