/*
 * Plain data record whose string fields name a page, a block and a clicked resource with their
 * types and positions, plus a list of ExposeBlock entries and an untyped extra object.
 */
package com.torbedor.iReader.common.model;

import java.util.List;

public class EventMapData {
	public String viewpath;
	public String station_uid;
	public String page_key;
	public String page_name;
	public String page_type;
	public String block_id;
	public String block_name;
	public String block_type;
	public String block_pos;
	public String cli_res_id;
	public String cli_res_name;
	public String cli_res_type;
	public String cli_res_pos;
	public String biz_type;
	public String resource_type;

	public List<ExposeBlock> blocks;

	public Object ext;
}
