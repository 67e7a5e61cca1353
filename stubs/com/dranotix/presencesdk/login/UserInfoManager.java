// Stands in for the Presence sign-in SDK's UserInfoManager (not served): the signed-in member.
package com.dranotix.presencesdk.login;

public class UserInfoManager {

    public static class MemberInfo {
        private final String memberId;
        private final String firstName;
        private final String email;

        public MemberInfo(String memberId, String firstName, String email) {
            this.memberId = memberId;
            this.firstName = firstName;
            this.email = email;
        }

        public String getMemberId() {
            return memberId;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getEmail() {
            return email;
        }
    }
}
