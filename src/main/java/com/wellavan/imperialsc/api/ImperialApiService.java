/*
 * Declares the Retrofit contract for a school-management backend: logins and password changes,
 * lookup lists, galleries, attendance, homework and classwork, questions and replies,
 * notifications, timetables, fees and live classes. A Retrofit instance turns the interface into
 * an implementation. Each method then returns an unexecuted Call, which the caller runs once with
 * execute or enqueue, or clones to repeat. Almost every request carries college_code, and most
 * data calls also carry a token and session_id. Paths are relative and resolve against the base
 * URL of that Retrofit instance.
 */
package com.wellavan.imperialsc.api;

import com.wellavan.imperialsc.model.DesignationResponse;
import com.wellavan.imperialsc.model.TokenResponse;
import com.wellavan.imperialsc.model.StudentResponse;
import com.wellavan.imperialsc.model.QuestionResponse;
import com.wellavan.imperialsc.model.HouseResponse;
import com.wellavan.imperialsc.model.StudentDetailResponse;
import com.wellavan.imperialsc.model.ItemsResponse;
import com.wellavan.imperialsc.model.NewsResponse;
import com.wellavan.imperialsc.model.DetailResponse;
import com.wellavan.imperialsc.model.ResultsResponse;
import com.wellavan.imperialsc.model.StudyMaterialResponse;
import com.wellavan.imperialsc.model.NotificationResponse;
import com.wellavan.imperialsc.model.EmployeeDetailResponse;
import com.wellavan.imperialsc.model.EntryListResponse;
import com.wellavan.imperialsc.model.PhotoListResponse;
import com.wellavan.imperialsc.model.ClassListResponse;
import com.wellavan.imperialsc.model.EmployeeListResponse;
import com.wellavan.imperialsc.model.StudentLoginResponse;
import com.wellavan.imperialsc.model.ClassAttendanceRequest;
import com.wellavan.imperialsc.model.ProfileResponse;
import com.wellavan.imperialsc.model.QuestionDetailResponse;
import com.wellavan.imperialsc.model.EmployeeSummaryResponse;
import com.wellavan.imperialsc.model.EmployeeAttendanceRequest;
import com.wellavan.imperialsc.model.TimetableResponse;
import com.wellavan.imperialsc.model.StudentListResponse;
import com.wellavan.imperialsc.model.QuestionListResponse;
import com.wellavan.imperialsc.model.ItemListResponse;
import com.wellavan.imperialsc.model.EventListResponse;
import com.wellavan.imperialsc.model.TokenMessageResponse;
import com.wellavan.imperialsc.model.LoginResponse;
import com.wellavan.imperialsc.model.VideoCategoryResponse;
import com.wellavan.imperialsc.model.SessionListResponse;
import com.wellavan.imperialsc.model.EmploymentTypeListResponse;
import com.wellavan.imperialsc.model.GalleryListResponse;
import com.wellavan.imperialsc.model.StudyMaterialListResponse;
import com.wellavan.imperialsc.model.SimpleResponse;
import com.wellavan.imperialsc.model.RecordListResponse;
import com.wellavan.imperialsc.model.DataListResponse;
import com.wellavan.imperialsc.model.ReceiptResponse;
import com.wellavan.imperialsc.model.NamedItemListResponse;
import com.wellavan.imperialsc.model.OtpResponse;
import com.wellavan.imperialsc.model.RecipientListResponse;
import com.wellavan.imperialsc.model.CategoryListResponse;
import com.wellavan.imperialsc.model.AttendanceResponse;
import com.wellavan.imperialsc.model.DepartmentListResponse;
import com.wellavan.imperialsc.model.GalleryResponse;
import com.wellavan.imperialsc.model.StatusMessageResponse;
import com.wellavan.imperialsc.model.ChatResponse;
import com.wellavan.imperialsc.model.MessageResponse;
import com.wellavan.imperialsc.model.EntriesResponse;
import com.wellavan.imperialsc.model.MessageListResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Endpoints fall into a Student/ group and a User/ group, each with its own login method,
 * studentLogin and userLogin. Homework, classwork, syllabus, model papers, downloads, questions,
 * replies, attendance and live classes exist in both groups. The two versions differ in parameters
 * and often in response type, so calling code cannot swap one for the other.
 */
public interface ImperialApiService {

    @POST("Student/Api-Login.php")
    @FormUrlEncoded
    Call<DetailResponse> studentLogin(
            @Field("username") String username,
            @Field("pass") String password,
            @Field("college_code") String collegeCode
    );

    /**
     * Only enrollment_no and college_code identify the student here. The follow-up call,
     * changeStudentPasswordWithOtp, sends an otp field instead of the enrollment number.
     */
    @POST("Student/Api-Otp-Request.php")
    @FormUrlEncoded
    Call<OtpResponse> requestStudentOtp(
            @Field("enrollment_no") String enrollmentNo,
            @Field("college_code") String collegeCode
    );

    /**
     * Unlike changeStudentPassword, this sends no token, session_id or current password, only the
     * otp, the new password and college_code.
     */
    @POST("Student/Api-Otp-Change-Password.php")
    @FormUrlEncoded
    Call<StatusMessageResponse> changeStudentPasswordWithOtp(
            @Field("otp") String otp,
            @Field("password") String password,
            @Field("college_code") String collegeCode
    );

    /**
     * Needs the token and session_id of a logged-in student as well as the current password. Both
     * passwords travel in the form body.
     */
    @POST("Student/Api-Change-Password.php")
    @FormUrlEncoded
    Call<StatusMessageResponse> changeStudentPassword(
            @Field("token") String token,
            @Field("session_id") String sessionId,
            @Field("current_password") String currentPassword,
            @Field("new_password") String newPassword,
            @Field("college_code") String collegeCode
    );

    /**
     * The caller picks the lookup with action and narrows it with id. Whatever action is sent, the
     * reply is parsed into DesignationResponse, so it only suits actions whose reply has that
     * shape.
     */
    @GET("Api-Details.php")
    Call<DesignationResponse> getDetails(
            @Query("action") String action,
            @Query("id") String id,
            @Query("college_code") String collegeCode
    );
    //gerneric details
    @GET("Api-Details.php?action=session_details")
    Call<SessionListResponse> getSessionDetails(@Query("college_code") String collegeCode);
    @GET("Api-Details.php?action=category_list")
    Call<NamedItemListResponse> getCategories(@Query("college_code") String collegeCode);
    @GET("Api-Details.php?action=class_details")
    Call<DataListResponse> getClassDetails(@Query("college_code") String collegeCode);
    @GET("Api-Details.php?action=house_details")
    Call<HouseResponse> getHouseDetails(@Query("college_code") String collegeCode);
    @GET("Api-Details.php?action=department_details")
    Call<DepartmentListResponse> getDepartments(@Query("college_code") String collegeCode);
    @GET("Api-Details.php?action=blood_group")
    Call<NamedItemListResponse> getBloodGroups(@Query("college_code") String collegeCode);
    @GET("Api-Details.php?action=religion_list")
    Call<NamedItemListResponse> getReligions(@Query("college_code") String collegeCode);
    @GET("Api-Details.php?action=state_list")
    Call<NamedItemListResponse> getStates(@Query("college_code") String collegeCode);
    /**
     * This is the only fixed-action lookup that takes an id filter before college_code. Retrofit
     * leaves a null id out of the query.
     */
    @GET("Api-Details.php?action=city_list&")
    Call<NamedItemListResponse> getCities(@Query("id") String id,@Query("college_code") String collegeCode);
    @GET("Api-Details.php?action=route_list")
    Call<NamedItemListResponse> getRouteList(@Query("college_code") String collegeCode);
    @GET("Api-Details.php?action=vehicle_list")
    Call<NamedItemListResponse> getVehicles(@Query("college_code") String collegeCode);
    @GET("Api-Details.php?action=emp_type_details")
    Call<EmploymentTypeListResponse> getEmployeeTypes(@Query("college_code") String collegeCode);
    @GET("Api-Details.php?action=teacher_list")
    Call<EmployeeSummaryResponse> getTeachers(@Query("college_code") String collegeCode);
    /**
     * Here college_code is the first argument and employee_id the second, the reverse of the usual
     * order in this interface. Both are String, so swapped arguments still compile.
     */
    @GET("Api-Details.php?action=class_permission_list")
    Call<DataListResponse> getClassPermissions(@Query("college_code") String collegeCode,@Query("employee_id") String emp_id);
    @GET("Api-Details.php?action=fees_type")
    Call<NamedItemListResponse> getFeeTypes(@Query("college_code") String collegeCode);


    //Generic Api
    @GET("Api-Event-Calendar.php")
    Call<EventListResponse> getEventCalendar(@Query("session_id") String sessionId,@Query("college_code") String collegeCode);
    /**
     * getVideoCategories and getPhotoCategories list the categories. The matching gallery call
     * takes a cat_id to pick one.
     */
    @GET("Api-Video-Gallery.php")
    Call<GalleryListResponse> getVideoGallery(@Query("cat_id") String cat_id,@Query("college_code") String collegeCode);
    @GET("Api-Video-Category.php")
    Call<VideoCategoryResponse> getVideoCategories(@Query("college_code") String collegeCode);
    @GET("Api-Photo-Category.php")
    Call<CategoryListResponse> getPhotoCategories(@Query("college_code") String collegeCode);
    @GET("Api-Photo-Gallery.php")
    Call<PhotoListResponse> getPhotoGallery(@Query("cat_id") String cat_id,@Query("college_code") String collegeCode);
    @GET("Api-Live-Video.php")
    Call<GalleryListResponse> getLiveVideos(@Query("college_code") String collegeCode);
    @GET("Api-Inquiry.php")
    Call<SimpleResponse> getInquiries(@Query("college_code") String collegeCode);
    /**
     * Both birthday lists are scoped by session_id but parse into different models:
     * StudentListResponse for students and RecordListResponse for staff.
     */
    @GET("Api-Birthday-Student.php")
    Call<StudentListResponse> getBirthdayStudents(@Query("session_id") String sessionId,@Query("college_code") String collegeCode);
    @GET("Api-Birthday-Staff.php")
    Call<RecordListResponse> getBirthdayStaff(@Query("session_id") String sessionId,@Query("college_code") String collegeCode);

    //generic api end

    //student staff teh section
    @GET("User/Api-Student-View.php")
    Call<StudentResponse> getStudentList(@Query("token") String token,@Query("session_id") String sessionId,@Query("class_id") String classId,@Query("section_id") String sectionId,@Query("house_id") String houseId,@Query("enrollment_no") String enrollmentNo,@Query("absent_student") String absentStudent,@Query("college_code") String collegeCode);
    /**
     * Filters by department, designation and employment type. Retrofit does not send a null filter
     * at all, while an empty string is sent as an empty parameter.
     */
    @GET("User/Api-Employee-View.php")
    Call<EmployeeListResponse> getEmployeeList(@Query("token") String token,@Query("department_id") String departmentId,@Query("designation_id") String designationId,@Query("emp_type_id") String empTypeId,@Query("college_code") String collegeCode);

    /**
     * Uses the same token and session_id pair as the other Student/ calls, and the reply parses
     * into StudentLoginResponse.
     */
    @GET("Student/Api-Sibling.php")
    Call<StudentLoginResponse> getSiblings(@Query("token" ) String token,@Query("session_id" ) String sessionId,@Query("college_code") String collegeCode);

    /**
     * Shares StudyMaterialResponse and the same token, session and college parameters with
     * getUserSyllabus below.
     */
    @GET("Student/Api-Syllabus.php")
    Call<StudyMaterialResponse> getStudentSyllabus(@Query("token") String token,@Query("session_id") String sessionId,@Query("college_code") String collegeCode);

    /**
     * Same parameters and response type as getUserModalPaper, but under the Student/ path.
     */
    @GET("Student/Api-Modal-Paper.php")
    Call<StudyMaterialResponse> getStudentModalPaper(@Query("token") String token,@Query("session_id") String sessionId,@Query("college_code") String collegeCode);




    //student staff teh end

    //Class work, Homework, modal, syllabus and all that shaat
    @FormUrlEncoded
    @POST("User/Api-Answer-Save.php")
    Call<TokenMessageResponse> saveAnswer(@Field("token") String token,@Field("session_id") String sessionId,@Field("question_id") String questionId,@Field("answer") String answer,@Field("college_code") String collegeCode);

    /**
     * getUserQuestions lists questions, and getUserReplies takes one question_id from them.
     * saveAnswer, just above, posts an answer for a question_id.
     */
    @GET("User/Api-Question-View.php")
    Call<QuestionListResponse> getUserQuestions(@Query("token") String token,@Query("session_id") String sessionId,@Query("college_code") String collegeCode);
    /**
     * The User/ reply view parses into QuestionResponse, while the Student/ version,
     * getStudentReplies, parses into QuestionDetailResponse.
     */
    @GET("User/Api-Reply-View.php")
    Call<QuestionResponse> getUserReplies(@Query("token") String token, @Query("session_id") String sessionId, @Query("question_id") String questionId, @Query("college_code") String collegeCode);



    /**
     * The User/ homework and classwork views filter by class_id and section_id. The Student/
     * versions take only token and session_id. All four return EntryListResponse.
     */
    @GET("User/Api-Homework-View.php")
    Call<EntryListResponse> getHomework(@Query("token") String token,@Query("session_id") String sessionId,@Query("class_id") String classId,@Query("section_id") String sectionId,@Query("college_code") String collegeCode);
    /**
     * Same filters as getHomework, so the same class and section selection can drive both lists.
     */
    @GET("User/Api-Classwork-View.php")
    Call<EntryListResponse> getUserClasswork(@Query("token") String token,@Query("session_id") String sessionId,@Query("class_id") String classId,@Query("section_id") String sectionId,@Query("college_code") String collegeCode);

    /**
     * The category argument is sent under the name cat_id.
     */
    @GET("User/Api-Download.php")
    Call<StudyMaterialListResponse> getUserDownloads(@Query("token") String token,@Query("session_id") String sessionId,@Query("cat_id") String category,@Query("college_code") String collegeCode);

    /**
     * Same signature as getStudentModalPaper, but under the User/ path.
     */
    @GET("User/Api-Modal-Paper.php")
    Call<StudyMaterialResponse> getUserModalPaper(@Query("token") String token,@Query("session_id") String sessionId,@Query("college_code") String collegeCode);

    /**
     * Mirrors getStudentSyllabus with the User/ path.
     */
    @GET("User/Api-Syllabus.php")
    Call<StudyMaterialResponse> getUserSyllabus(@Query("token") String token,@Query("session_id") String sessionId,@Query("college_code") String collegeCode);

    //classwork homework question modal syllabuses

    //admin section Time

    @GET("User/Api-Attendance.php")
    Call<AttendanceResponse> getAttendance(@Query("token") String token,@Query("session_id") String sessionId,@Query("college_code") String collegeCode);
    /**
     * The whole ClassAttendanceRequest is serialized as the body by the converter configured on
     * the Retrofit instance. There are no query or form parameters, so any token, session or
     * college code has to travel inside the request object.
     */
    @POST("User/Api-Attendance-Save.php")
    Call<MessageListResponse> saveAttendance(@Body ClassAttendanceRequest body);
    /**
     * attendance_date is passed as a plain String, and no format is enforced here. The reply
     * parses into GalleryResponse.
     */
    @GET("User/Api-Attendance-View.php")
    Call<GalleryResponse> getAttendanceView(@Query("token") String token,@Query("class_id") String classId, @Query("section_id") String sectionId,@Query("attendance_date") String attendance_date,@Query("session_id") String sessionId,@Query("college_code") String collegeCode);
    /**
     * Takes the filters of getAttendanceView plus action, but in a different order (session_id,
     * action, attendance_date). Several adjacent String parameters make transposed arguments easy
     * to miss.
     */
    @GET("User/Api-Attendance-All.php")
    Call<EntriesResponse> getAttendanceAll(@Query("token") String token,@Query("class_id") String classId,@Query("section_id") String sectionId,@Query("session_id") String sessionId,@Query("action") String action,@Query("attendance_date") String attendance_date,@Query("college_code") String collegeCode);

    /**
     * The student variant parses into the same AttendanceResponse as getAttendance.
     */
    @GET("Student/Api-Attendance.php")
    Call<AttendanceResponse> getStudentAttendance(@Query("token") String token,@Query("session_id") String sessionId,@Query("college_code") String collegeCode);


    /**
     * Uses the same body-only pattern as saveAttendance, with its own request type and an
     * ItemsResponse reply.
     */
    @POST("User/Api-Emp-Attendance-Save.php")
    Call<ItemsResponse> saveEmployeeAttendance(@Body EmployeeAttendanceRequest body);
    /**
     * Staff attendance has no class or section filter, only session, date and action. The All and
     * View calls share ResultsResponse.
     */
    @GET("User/Api-Emp-Attendance-All.php")
    Call<ResultsResponse> getEmployeeAttendanceAll(@Query("token") String token,@Query("session_id") String sessionId,@Query("attendance_date") String attendance_date,@Query("action") String action,@Query("college_code") String collegeCode);
    @GET("User/Api-Emp-Attendance-View.php")
    Call<ResultsResponse> getEmployeeAttendanceView(@Query("token") String token,@Query("session_id") String sessionId,@Query("attendance_date") String attendance_date,@Query("college_code") String collegeCode);

    /**
     * Sends the student id under the name id, together with the session.
     */
    @GET("User/Api-Student-Details.php")
    Call<StudentDetailResponse> getStudentDetails(@Query("token") String token,@Query("session_id") String sessionId,@Query("id") String studentId,@Query("college_code") String collegeCode);
    /**
     * Unlike getStudentDetails, sends no session_id.
     */
    @GET("User/Api-Employee-Details.php")
    Call <EmployeeDetailResponse> getEmployeeDetails(@Query("token") String token, @Query("id") String empId, @Query("college_code") String collegeCode);


    /**
     * Lists students for one class and section. sendNotification takes the same class_id and
     * section_id plus a student_id.
     */
    @GET("User/Api-Notification-Students.php")
    Call <RecipientListResponse> getNotificationsForStudents(@Query("token") String token, @Query("class_id") String classId, @Query("section_id") String sectionId, @Query("session_id") String sessionId, @Query("college_code") String collegeCode);
    /**
     * Lists notifications. getNotificationDetail then fetches one of them by id.
     */
    @GET("User/Api-All-Notification.php")
    Call <ChatResponse> getAllNotifications(@Query("token") String token, @Query("session_id") String sessionId, @Query("college_code") String collegeCode);
    /**
     * The id selects one notification within the given session.
     */
    @GET("User/Api-All-Notification-Show.php")
    Call <MessageResponse> getNotificationDetail(@Query("token") String token, @Query("session_id") String sessionId, @Query("id") String id, @Query("college_code") String collegeCode);
    /**
     * The employee feed and the student feed below both parse into NotificationResponse but use
     * different path groups.
     */
    @GET("User/Api-Employee-Notification.php")
    Call<NotificationResponse> getEmployeeNotifications(@Query("token") String token, @Query("session_id") String sessionId, @Query("college_code") String collegeCode);
    @GET("Student/Api-Student-Notification.php")
    Call<NotificationResponse> getStudentNotifications(@Query("token") String token, @Query("session_id") String sessionId, @Query("college_code") String collegeCode);



    /**
     * Identifies the student by token and session_id alone.
     */
    @GET("Student/Api-Profile.php")
    Call <ProfileResponse> getStudentProfile(@Query("token") String token, @Query("session_id") String sessionId, @Query("college_code") String collegeCode);

    @Multipart
    @POST("User/Api-Student-Update.php")
    Call<LoginResponse> updateStudent(
            @Part MultipartBody.Part photo,
            @Part("token") RequestBody token,
            @Part("id") RequestBody id,
            @Part("enrollment_no") RequestBody enrollmentNo,
            @Part("name") RequestBody name,
            @Part("gender") RequestBody gender,
            @Part("mother_name") RequestBody motherName,
            @Part("father_name") RequestBody fatherName,
            @Part("guardian_name") RequestBody guardianName,
            @Part("contact_no") RequestBody contactNo,
            @Part("email") RequestBody email,
            @Part("blood_group") RequestBody bloodGroup,
            @Part("religion_id") RequestBody religionId,
            @Part("category_id") RequestBody categoryId,
            @Part("state_id") RequestBody stateId,
            @Part("city_id") RequestBody cityId,
            @Part("student_dob") RequestBody studentDob,
            @Part("paddress") RequestBody paddress,
            @Part("f_occupation") RequestBody fOccupation,
            @Part("class_id") RequestBody classId,
            @Part("section_id") RequestBody sectionId,
            @Part("stream_id") RequestBody streamId,
            @Part("registration_date") RequestBody registrationDate,
            @Part("roll_no") RequestBody rollNo,
            @Part("final_fees_type") RequestBody finalFeesType,
            @Part("aadhar_no") RequestBody aadharNo,
            @Part("college_code") RequestBody collegeCode
    );

    /**
     * The student, admin and employee timetables all parse into TimetableResponse. Only the admin
     * call omits session_id.
     */
    @GET("Student/Api-Student-Time-Table.php")
    Call<TimetableResponse> getStudentTimeTable(
            @Query("token") String token,
            @Query("session_id") String sessionId,
            @Query("college_code") String collegeCode
    );
    @GET("User/Api-Admin-Time-Table.php")
    Call<TimetableResponse> getAdminTimeTable(
            @Query("token") String token,
            @Query("college_code") String collegeCode
    );
    @GET("User/Api-Employee-Time-Table.php")
    Call<TimetableResponse> getEmployeeTimeTable(
            @Query("token") String token,
            @Query("session_id") String sessionId,
            @Query("college_code") String collegeCode
    );

    /**
     * Fee details are scoped by the student token and session.
     */
    @GET("Student/Api-Fee-Details.php")
    Call<ReceiptResponse> getFeeDetails(
            @Query("token") String token,
            @Query("session_id") String sessionId,
            @Query("college_code") String collegeCode
    );

    /**
     * Sends the same form fields as studentLogin but parses into LoginResponse, the same model
     * updateStudent returns.
     */
    @FormUrlEncoded
    @POST("User/Api-Login.php")
    Call<LoginResponse> userLogin(
            @Field("username") String username,
            @Field("pass") String password,
            @Field("college_code") String collegeCode
    );

    /**
     * Sends a multipart request with an optional file part. Retrofit skips a null part, so
     * homework can be saved without an attachment.
     */
    @Multipart
    @POST("User/Api-Homework-Save.php")
    Call<TokenResponse> saveHomework(
            @Part MultipartBody.Part file,
            @Part("token") RequestBody token,
            @Part("class_id") RequestBody classId,
            @Part("section_id") RequestBody sectionId,
            @Part("heading") RequestBody heading,
            @Part("message") RequestBody message,
            @Part("session_id") RequestBody sessionId,
            @Part("college_code") RequestBody collegeCode
    );

    /**
     * Identifies the homework by hw_id in the form body.
     */
    @FormUrlEncoded
    @POST("User/Api-Homework-Delete.php")
    Call<StatusMessageResponse> deleteHomework(
            @Field("token") String token,
            @Field("hw_id") String homeworkId,
            @Field("session_id") String sessionId,
            @Field("college_code") String collegeCode
    );


    /**
     * Same multipart layout as saveHomework and the same TokenResponse reply, but a different
     * path.
     */
    @Multipart
    @POST("User/Api-Classwork-Save.php")
    Call<TokenResponse> saveClasswork(
            @Part MultipartBody.Part file,
            @Part("token") RequestBody token,
            @Part("class_id") RequestBody classId,
            @Part("section_id") RequestBody sectionId,
            @Part("heading") RequestBody heading,
            @Part("message") RequestBody message,
            @Part("session_id") RequestBody sessionId,
            @Part("college_code") RequestBody collegeCode
    );

    /**
     * Also sends the id under the field name hw_id, even though the argument is called
     * classworkId.
     */
    @FormUrlEncoded
    @POST("User/Api-Classwork-Delete.php")
    Call<StatusMessageResponse> deleteClasswork(
            @Field("token") String token,
            @Field("hw_id") String classworkId,
            @Field("session_id") String sessionId,
            @Field("college_code") String collegeCode
    );

    /**
     * The message comes first and the token second here, unlike most form posts in this interface.
     * A null student_id is left out of the form.
     */
    @FormUrlEncoded
    @POST("User/Api-Send-Notification.php")
    Call<TokenResponse> sendNotification(
            @Field("message") String message,
            @Field("token") String token,
            @Field("session_id") String sessionId,
            @Field("class_id") String classId,
            @Field("section_id") String sectionId,
            @Field("student_id") String studentId,
            @Field("college_code") String collegeCode
    );


    /**
     * Takes only token and session, with no class or section filter.
     */
    @GET("Student/Api-Homework-View.php")
    Call<EntryListResponse> getStudentHomework(
            @Query("token") String token,
            @Query("session_id") String sessionId,
            @Query("college_code") String collegeCode
    );
    /**
     * Mirrors getStudentHomework for classwork.
     */
    @GET("Student/Api-Classwork-View.php")
    Call<EntryListResponse> getStudentClasswork(
            @Query("token") String token,
            @Query("session_id") String sessionId,
            @Query("college_code") String collegeCode
    );

    /**
     * The category argument is sent as cat_id, as in getUserDownloads.
     */
    @GET("Student/Api-Download.php")
    Call<StudyMaterialListResponse> getStudentDownloads(
            @Query("token") String token,
            @Query("session_id") String sessionId,
            @Query("cat_id") String category,
            @Query("college_code") String collegeCode
    );

    /**
     * session_id comes before token in this method's arguments. Both are String, so swapping them
     * still compiles.
     */
    @POST("Student/Api-Question-Save.php")
    @FormUrlEncoded
    Call<ItemListResponse> saveQuestion(
            @Field("session_id") String sessionId,
            @Field("token") String token,
            @Field("teacher_id") String teacherId,
            @Field("question") String question,
            @Field("college_code") String collegeCode
    );

    /**
     * Lists the student's questions. getStudentReplies takes one question_id from them.
     */
    @GET("Student/Api-Question-View.php")
    Call<ClassListResponse> getStudentQuestions(
            @Query("token") String token,
            @Query("session_id") String sessionId,
            @Query("college_code") String collegeCode
    );

    /**
     * Same parameters as getUserReplies, but a different response model.
     */
    @GET("Student/Api-Reply-View.php")
    Call<QuestionDetailResponse> getStudentReplies(
            @Query("token") String token,
            @Query("session_id") String sessionId,
            @Query("question_id") String questionId,
            @Query("college_code") String collegeCode
    );

    /**
     * The student live-class list takes only token and session and parses into NewsResponse.
     */
    @GET("Student/Api-Live-Class.php")
    Call<NewsResponse> getStudentLiveClasses(
            @Query("token") String token,
            @Query("session_id") String sessionId,
            @Query("college_code") String collegeCode
    );

    /**
     * The User/ live-class list adds class_id and section_id filters and shares NewsResponse with
     * the student version.
     */
    @GET("User/Api-Live-Class.php")
    Call<NewsResponse> getUserLiveClasses(
            @Query("token") String token,
            @Query("session_id") String sessionId,
            @Query("class_id") String classId,
            @Query("section_id") String sectionId,
            @Query("college_code") String collegeCode
    );

}
