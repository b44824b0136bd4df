package com.wellavan.imperialsc.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the staff sign-in and of the student update. "Response" is the signed-in Employee
 * (sign-in only).
 */
public class LoginResponse {
    @Expose
    @SerializedName("Status")
    private Boolean status;
    @Expose
    @SerializedName("Message")
    private String message;
    @Expose
    @SerializedName("Response")
    private Employee response;

    /**
     * True only when "Status" is true; false when it is false or absent.
     */
    public boolean isSuccess() {
        return Boolean.TRUE.equals(status);
    }

    public String getMessage() {
        return message;
    }

    public Employee getResponse() {
        return response;
    }

    /**
     * The signed-in staff member; the keys are those SessionManager stores.
     */
    public static class Employee {
        @Expose
        @SerializedName("token")
        private String token;
        @Expose
        @SerializedName("emp_id")
        private String empId;
        @Expose
        @SerializedName("emp_type")
        private String empType;
        @Expose
        @SerializedName("emp_photo")
        private String empPhoto;
        @Expose
        @SerializedName("username")
        private String username;
        @Expose
        @SerializedName("class_id")
        private String classId;
        @Expose
        @SerializedName("section_id")
        private String sectionId;

        public String getToken() {
            return token;
        }

        public String getEmpId() {
            return empId;
        }

        public String getEmpType() {
            return empType;
        }

        public String getEmpPhoto() {
            return empPhoto;
        }

        public String getUsername() {
            return username;
        }

        public String getClassId() {
            return classId;
        }

        public String getSectionId() {
            return sectionId;
        }
    }
}
