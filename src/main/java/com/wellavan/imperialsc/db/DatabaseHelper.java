/*
 * All seventeen tables are built from the TABLES array, both on first creation and on upgrade, and
 * every column is TEXT. Writes go through insert, which pairs a table's column array with values
 * by index. Reads go through rows, which returns String arrays in that same column order, and each
 * getter maps them into a model. Tables have no keys or unique constraints, so inserting a list
 * again without clearing it first leaves duplicate rows. Each list has its own clear, insert and
 * get methods, and some of those methods touch tables other than their names suggest.
 */
package com.wellavan.imperialsc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wellavan.imperialsc.model.ClassSection;
import com.wellavan.imperialsc.model.Department;
import com.wellavan.imperialsc.model.EmploymentType;
import com.wellavan.imperialsc.model.EmployeeSummary;
import com.wellavan.imperialsc.model.Homework;
import com.wellavan.imperialsc.model.House;
import com.wellavan.imperialsc.model.NamedItem;
import com.wellavan.imperialsc.model.SessionItem;
import com.wellavan.imperialsc.model.StaffMember;
import com.wellavan.imperialsc.model.StudentInfo;
import com.wellavan.imperialsc.model.TimetableEntry;

import java.util.ArrayList;

/**
 * The local cache of the lookup lists the screens read: one table per list, columns named by the
 * models' JSON keys. Readers return the rows in the order they were inserted, so a prompt row
 * stored first ("Select …") comes first.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising the version makes SQLiteOpenHelper run onUpgrade on installed databases, which
     * discards all cached rows.
     */
    private static final String DATABASE_NAME = "imperialsc.db";
    private static final int DATABASE_VERSION = 1;

    private static final String SESSIONS = "sessions", SECTIONS = "sections", DEPARTMENTS = "departments",
            EMPLOYEE_TYPES = "employee_types", FEES = "fees_types", HOUSES = "houses", STATES = "states",
            STUDENTS = "birthday_students", STAFF = "birthday_staff", BLOOD_GROUPS = "blood_groups",
            CATEGORIES = "categories", RELIGIONS = "religions", ROUTES = "routes", TEACHERS = "teachers",
            VEHICLES = "vehicles", TIMETABLE = "timetable", HOMEWORK = "homework";

    /**
     * The order of each column array is the order in which insert takes values and rows returns
     * them, so reordering an array changes which model field lands in which column.
     */
    private static final String[] SESSION_COLUMNS = {"session_id", "session_name"};
    private static final String[] SECTION_COLUMNS = {"class_id", "class_name", "section_id", "section_name"};
    private static final String[] DEPARTMENT_COLUMNS = {"department_id", "department_name", "department_shortname"};
    private static final String[] EMPLOYEE_TYPE_COLUMNS = {"emp_type_id", "emp_type"};
    /**
     * This pair is shared by seven tables: fees, states, blood groups, categories, religions,
     * routes and vehicles.
     */
    private static final String[] NAMED_COLUMNS = {"id", "name"};
    private static final String[] HOUSE_COLUMNS = {"house_id", "house_name"};
    private static final String[] STUDENT_COLUMNS = {"student_name", "student_class", "student_section", "photo"};
    private static final String[] STAFF_COLUMNS = {"staff_name", "staff_designation", "photo"};
    private static final String[] TEACHER_COLUMNS = {"emp_id", "name", "photo"};
    private static final String[] TIMETABLE_COLUMNS = {"period_time", "period_name", "subject_name", "teacher_name",
            "class_id", "class_name", "section_id", "section_name", "day"};
    private static final String[] HOMEWORK_COLUMNS = {"hw_id", "heading", "message", "date_time", "hw_photo",
            "class_id", "section_id"};

    /**
     * onCreate runs only when the database file does not yet exist. A table added here therefore
     * reaches installed apps only if DATABASE_VERSION is also raised, which triggers onUpgrade.
     */
    private static final Object[][] TABLES = {
            {SESSIONS, SESSION_COLUMNS}, {SECTIONS, SECTION_COLUMNS}, {DEPARTMENTS, DEPARTMENT_COLUMNS},
            {EMPLOYEE_TYPES, EMPLOYEE_TYPE_COLUMNS}, {FEES, NAMED_COLUMNS}, {HOUSES, HOUSE_COLUMNS},
            {STATES, NAMED_COLUMNS}, {STUDENTS, STUDENT_COLUMNS}, {STAFF, STAFF_COLUMNS},
            {BLOOD_GROUPS, NAMED_COLUMNS}, {CATEGORIES, NAMED_COLUMNS}, {RELIGIONS, NAMED_COLUMNS},
            {ROUTES, NAMED_COLUMNS}, {TEACHERS, TEACHER_COLUMNS}, {VEHICLES, NAMED_COLUMNS},
            {TIMETABLE, TIMETABLE_COLUMNS}, {HOMEWORK, HOMEWORK_COLUMNS}};

    /**
     * Callers pass (context, null, null, 0); the name, factory and version are this helper's own.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Object[] table : TABLES) {
            // For the sessions entry this builds "CREATE TABLE sessions (session_id TEXT,
            // session_name TEXT)": the join puts " TEXT, " between names and the trailing " TEXT"
            // types the last column.
            db.execSQL("CREATE TABLE " + table[0] + " (" + String.join(" TEXT, ", (String[]) table[1]) + " TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is dropped and then recreated empty, so an upgrade keeps no cached data.
        for (Object[] table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table[0]);
        }
        onCreate(db);
    }

    public void open() {
        // Opening the writable database forces onCreate or onUpgrade to run now rather than on the
        // first read or write.
        getWritableDatabase();
    }

    private void clear(String table) {
        // A null where clause deletes every row but keeps the table; the returned row count is not
        // used.
        getWritableDatabase().delete(table, null, null);
    }

    /**
     * Values are matched to columns by index, so values needs at least columns.length entries and
     * any extras are ignored. A null value is stored as SQL NULL. The result is the new rowid, or
     * -1 when SQLite fails to insert.
     */
    private long insert(String table, String[] columns, String... values) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            row.put(columns[i], values[i]);
        }
        return getWritableDatabase().insert(table, null, row);
    }

    /**
     * The rows of a table in insertion order, optionally filtered by a where clause whose values
     * are bound as parameters. A null value matches no row, as "= NULL" does in SQL.
     */
    private ArrayList<String[]> rows(String table, String[] columns, String where, String... values) {
        ArrayList<String[]> rows = new ArrayList<>();
        // A null filter value makes the method return the empty list without querying at all.
        for (String value : values) {
            if (value == null) {
                return rows;
            }
        }
        // Sorting by rowid keeps insertion order. The try-with-resources block closes the cursor
        // even if reading throws. A null where with no values selects every row.
        try (Cursor cursor = getReadableDatabase().query(table, columns, where, values, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                String[] row = new String[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    // Cursor column i is columns[i] because the same array is the projection; a
                    // NULL cell comes back as null.
                    row[i] = cursor.getString(i);
                }
                rows.add(row);
            }
        }
        return rows;
    }

    // ---- sessions ----

    public void clearProfile() {
        // Despite its name, this empties the sessions table.
        clear(SESSIONS);
    }

    public long insertSession(SessionItem session) {
        return insert(SESSIONS, SESSION_COLUMNS, session.getSessionId(), session.getSessionName());
    }

    public ArrayList<SessionItem> getSessions() {
        ArrayList<SessionItem> list = new ArrayList<>();
        for (String[] r : rows(SESSIONS, SESSION_COLUMNS, null)) {
            // r[0] is session_id and r[1] is session_name, following SESSION_COLUMNS.
            list.add(new SessionItem(r[0], r[1]));
        }
        return list;
    }

    // ---- class sections ----

    public void clearSections() {
        clear(SECTIONS);
    }

    public long insertSection(ClassSection section) {
        return insert(SECTIONS, SECTION_COLUMNS, section.getClassId(), section.getClassName(),
                section.getSectionId(), section.getSectionName());
    }

    public ArrayList<ClassSection> getClassSections() {
        ArrayList<ClassSection> list = new ArrayList<>();
        // Indexes 0 to 3 follow SECTION_COLUMNS: class id, class name, section id, section name.
        for (String[] r : rows(SECTIONS, SECTION_COLUMNS, null)) {
            ClassSection section = new ClassSection();
            section.setClassId(r[0]);
            section.setClassName(r[1]);
            section.setSectionId(r[2]);
            section.setSectionName(r[3]);
            list.add(section);
        }
        return list;
    }

    public ArrayList<ClassSection> getSections() {
        // Returns the same list as getClassSections.
        return getClassSections();
    }

    // ---- departments and employment types ----

    public void clearDepartments() {
        clear(DEPARTMENTS);
    }

    public long insertDepartment(Department department) {
        return insert(DEPARTMENTS, DEPARTMENT_COLUMNS, department.getDepartmentId(),
                department.getDepartmentName(), department.getDepartmentShortname());
    }

    public ArrayList<Department> getDepartments() {
        ArrayList<Department> list = new ArrayList<>();
        for (String[] r : rows(DEPARTMENTS, DEPARTMENT_COLUMNS, null)) {
            Department department = new Department();
            department.setDepartmentId(r[0]);
            department.setDepartmentName(r[1]);
            department.setDepartmentShortname(r[2]);
            list.add(department);
        }
        return list;
    }

    public void clearEmployeeTypes() {
        clear(EMPLOYEE_TYPES);
    }

    public long insertEmployeeType(EmploymentType type) {
        // getEmpId fills the emp_type_id column.
        return insert(EMPLOYEE_TYPES, EMPLOYEE_TYPE_COLUMNS, type.getEmpId(), type.getEmpType());
    }

    public ArrayList<EmploymentType> getEmploymentTypes() {
        ArrayList<EmploymentType> list = new ArrayList<>();
        for (String[] r : rows(EMPLOYEE_TYPES, EMPLOYEE_TYPE_COLUMNS, null)) {
            EmploymentType type = new EmploymentType();
            type.setEmpId(r[0]);
            type.setEmpType(r[1]);
            list.add(type);
        }
        return list;
    }

    // ---- houses ----

    public void clearHouses() {
        clear(HOUSES);
    }

    public long insertHouse(House house) {
        return insert(HOUSES, HOUSE_COLUMNS, house.getHouseId(), house.getHouseName());
    }

    public ArrayList<House> getHouses() {
        ArrayList<House> list = new ArrayList<>();
        for (String[] r : rows(HOUSES, HOUSE_COLUMNS, null)) {
            House house = new House();
            house.setHouseId(r[0]);
            house.setHouseName(r[1]);
            list.add(house);
        }
        return list;
    }

    // ---- the id/name lists ----

    private long insertNamed(String table, NamedItem item) {
        // The id and name are written into the shared id/name column pair of whichever table is
        // given.
        return insert(table, NAMED_COLUMNS, item.getId(), item.getName());
    }

    private ArrayList<NamedItem> getNamed(String table) {
        ArrayList<NamedItem> list = new ArrayList<>();
        // One reader serves every id/name table, mapping r[0] to the id and r[1] to the name.
        for (String[] r : rows(table, NAMED_COLUMNS, null)) {
            NamedItem item = new NamedItem();
            item.setId(r[0]);
            item.setName(r[1]);
            list.add(item);
        }
        return list;
    }

    public void clearFees() {
        clear(FEES);
    }

    public long insertFee(NamedItem item) {
        return insertNamed(FEES, item);
    }

    public ArrayList<NamedItem> getFeesTypes() {
        return getNamed(FEES);
    }

    public void clearStates() {
        clear(STATES);
    }

    public long insertState(NamedItem item) {
        return insertNamed(STATES, item);
    }

    public ArrayList<NamedItem> getStates() {
        return getNamed(STATES);
    }

    public void clearBloodGroups() {
        clear(BLOOD_GROUPS);
    }

    public long insertBloodGroup(NamedItem item) {
        return insertNamed(BLOOD_GROUPS, item);
    }

    public ArrayList<NamedItem> getBloodGroups() {
        return getNamed(BLOOD_GROUPS);
    }

    public void clearCategories() {
        clear(CATEGORIES);
    }

    public long insertCategory(NamedItem item) {
        return insertNamed(CATEGORIES, item);
    }

    public ArrayList<NamedItem> getReligionCategories() {
        // Reads the categories table.
        return getNamed(CATEGORIES);
    }

    public void clearReligions() {
        clear(RELIGIONS);
    }

    public long insertReligion(NamedItem item) {
        return insertNamed(RELIGIONS, item);
    }

    public ArrayList<NamedItem> getReligions() {
        return getNamed(RELIGIONS);
    }

    public void clearRoutes() {
        clear(ROUTES);
    }

    public long insertRoute(NamedItem item) {
        return insertNamed(ROUTES, item);
    }

    public void clearVehicles() {
        clear(VEHICLES);
    }

    public long insertVehicle(NamedItem item) {
        return insertNamed(VEHICLES, item);
    }

    // ---- birthdays ----

    public void clearStudents() {
        clear(STUDENTS);
    }

    public long insertStudent(StudentInfo student) {
        // The values are stored in STUDENT_COLUMNS order: name, class, section, photo.
        return insert(STUDENTS, STUDENT_COLUMNS, student.getStudentName(), student.getStudentClass(),
                student.getStudentSection(), student.getPhoto());
    }

    public ArrayList<StudentInfo> getStudentBirthdays() {
        ArrayList<StudentInfo> list = new ArrayList<>();
        for (String[] r : rows(STUDENTS, STUDENT_COLUMNS, null)) {
            list.add(new StudentInfo(r[0], r[1], r[2], r[3]));
        }
        return list;
    }

    public ArrayList<StudentInfo> getStudents() {
        return getStudentBirthdays();
    }

    public void clearClasses() {
        // clearClasses, insertClass and getClasses all work on the birthday_staff table.
        clear(STAFF);
    }

    public long insertClass(StaffMember staff) {
        return insert(STAFF, STAFF_COLUMNS, staff.getStaffName(), staff.getStaffDesignation(), staff.getPhoto());
    }

    public ArrayList<StaffMember> getStaffBirthdays() {
        ArrayList<StaffMember> list = new ArrayList<>();
        for (String[] r : rows(STAFF, STAFF_COLUMNS, null)) {
            list.add(new StaffMember(r[0], r[1], r[2]));
        }
        return list;
    }

    public ArrayList<StaffMember> getClasses() {
        return getStaffBirthdays();
    }

    // ---- teachers ----

    public void clearNotices() {
        // clearNotices and insertNotice work on the teachers table, which getSavedTeachers reads.
        clear(TEACHERS);
    }

    public long insertNotice(EmployeeSummary teacher) {
        // getEmployeeId fills the emp_id column.
        return insert(TEACHERS, TEACHER_COLUMNS, teacher.getEmployeeId(), teacher.getName(), teacher.getPhoto());
    }

    public ArrayList<EmployeeSummary> getSavedTeachers() {
        ArrayList<EmployeeSummary> list = new ArrayList<>();
        for (String[] r : rows(TEACHERS, TEACHER_COLUMNS, null)) {
            list.add(new EmployeeSummary(r[0], r[1], r[2]));
        }
        return list;
    }

    // ---- timetable ----

    public void clearTimetable() {
        clear(TIMETABLE);
    }

    public long insertTimetableEntry(TimetableEntry entry) {
        return insert(TIMETABLE, TIMETABLE_COLUMNS, entry.getPeriodTime(), entry.getPeriodName(),
                entry.getSubjectName(), entry.getTeacherName(), entry.getClassId(), entry.getClassName(),
                entry.getSectionId(), entry.getSectionName(), entry.getDay());
    }

    public long insertTimetable(TimetableEntry entry) {
        return insertTimetableEntry(entry);
    }

    private ArrayList<TimetableEntry> timetable(String where, String... values) {
        ArrayList<TimetableEntry> list = new ArrayList<>();
        for (String[] r : rows(TIMETABLE, TIMETABLE_COLUMNS, where, values)) {
            // The nine values follow TIMETABLE_COLUMNS, ending with the day at r[8].
            list.add(new TimetableEntry(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8]));
        }
        return list;
    }

    /**
     * The day pages pass the class and section names (TimeTableFragment turns the ids into names).
     */
    public ArrayList<TimetableEntry> getTimetableByClassSectionDay(String className, String sectionName, String day) {
        // Matching is exact text equality on all three names. For example, ("5", "A", "Monday")
        // returns only rows with exactly those values, and a null argument returns an empty list.
        return timetable("class_name = ? AND section_name = ? AND day = ?", className, sectionName, day);
    }

    public ArrayList<TimetableEntry> getTimetableByDay(String day) {
        // Returns the entries of every class and section for that day.
        return timetable("day = ?", day);
    }

    // ---- homework and classwork ----

    public void clearHomework() {
        clear(HOMEWORK);
    }

    public void refreshData() {
        // Only the homework table is emptied; every other list stays cached.
        clearHomework();
    }

    public long insertHomework(Homework homework) {
        return insert(HOMEWORK, HOMEWORK_COLUMNS, homework.getHwId(), homework.getHeading(), homework.getMessage(),
                homework.getDateTime(), homework.getHwPhoto(), homework.getClassId(), homework.getSectionId());
    }

    private ArrayList<Homework> homework(String where, String... values) {
        ArrayList<Homework> list = new ArrayList<>();
        for (String[] r : rows(HOMEWORK, HOMEWORK_COLUMNS, where, values)) {
            // The seven values follow HOMEWORK_COLUMNS, from hw_id to section_id.
            list.add(new Homework(r[0], r[1], r[2], r[3], r[4], r[5], r[6]));
        }
        return list;
    }

    public ArrayList<Homework> getAllHomework() {
        // A null where clause with no values returns every homework row in insertion order.
        return homework(null);
    }

    public ArrayList<Homework> getTeacherHomework() {
        return getAllHomework();
    }

    public ArrayList<Homework> getHomework(String classId, String sectionId) {
        // Matching is on ids, not names; a null class or section id returns an empty list.
        return homework("class_id = ? AND section_id = ?", classId, sectionId);
    }

    public ArrayList<Homework> getHomeworkByClassSection(String classId, String sectionId) {
        return getHomework(classId, sectionId);
    }
}
