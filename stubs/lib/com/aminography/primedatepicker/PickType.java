package com.aminography.primedatepicker;

/**
 * Stands in for PrimeDatePicker's PickType (com.aminography.primedatepicker), which no registry
 * here serves: what the picker starts out picking.
 */
public enum PickType {
    NOTHING
}
