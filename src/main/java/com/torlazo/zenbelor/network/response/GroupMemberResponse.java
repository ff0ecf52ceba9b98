/*
 * Answer listing a group's members as PeopleData, alongside the base status and message.
 */
package com.torlazo.zenbelor.network.response;

import java.util.LinkedList;

public class GroupMemberResponse extends BaseResponse {
    private LinkedList<PeopleData> member;

    public LinkedList<PeopleData> getMember() {
        return member;
    }
}
