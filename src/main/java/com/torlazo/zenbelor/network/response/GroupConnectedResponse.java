/*
 * Answer listing groups as GroupData, alongside the base status and message.
 */
package com.torlazo.zenbelor.network.response;

import java.util.List;

public class GroupConnectedResponse extends BaseResponse {
    private List<GroupData> group;

    public List<GroupData> getGroup() {
        return group;
    }
}
