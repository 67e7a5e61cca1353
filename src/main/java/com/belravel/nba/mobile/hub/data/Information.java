/*
 * Serializable holder for the signed-in member and their contact. Every string defaults to empty
 * and the nested objects are created up front; only headshotUrl starts null.
 */
package com.belravel.nba.mobile.hub.data;

import java.io.Serializable;

/** The signed-in member's information, with their account representative (H12 card). */
public class Information implements Serializable {

    public static class Contact implements Serializable {
        public String name = "";
        public String title = "";
        public String phone = "";
        public String email = "";
        public String headshotUrl = null;
    }

    public static class Member implements Serializable {
        public String id = "";
        public String name = "";
        public Contact contact = new Contact();
    }

    public Member member = new Member();
}
