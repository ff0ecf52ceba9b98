/*
 * Response with the selected and connected counts as strings, and people split into old and new
 * lists.
 */
package com.torlazo.zenbelor.network.response;

import java.util.LinkedList;

public class PeopleResponse extends BaseResponse {
    public String selected_people_count;
    public String connected_people_count;
    public LinkedList<PeopleData> old_people;
    public LinkedList<PeopleData> new_people;
}
