/*
 * Wrapper holding the list of enterprise group entries, each of which can be a nested tree.
 */
package com.torbedor.iReader.common.model;

import java.util.List;

public class EnterpriseGroupBean {

    public List<EnterpriseGroupItemBean> items;
}
