package com.abdeveloper.library;

/**
 * Stands in for MultiSelectModel of the Android-Multi-Select-Dialog library (com.abdeveloper.library),
 * which no registry here serves: one row of a MultiSelectDialog, an id and the name shown.
 */
public class MultiSelectModel {
    final Integer id;
    final String name;

    public MultiSelectModel(Integer id, String name) {
        this.id = id;
        this.name = name;
    }
}
