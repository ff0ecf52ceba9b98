/*
 * Response splitting groups into two lists, old_group and new_group.
 */
package com.torlazo.zenbelor.network.response;

import java.util.List;

public class GroupResponse extends BaseResponse {
    public List<GroupData> old_group;
    public List<GroupData> new_group;
}
