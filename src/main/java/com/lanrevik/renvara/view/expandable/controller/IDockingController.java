/*
 * Contract mapping first visible item positions to a hidden, docking or docked header state.
 */
package com.lanrevik.renvara.view.expandable.controller;

public interface IDockingController {
    int DOCKING_HEADER_HIDDEN = 0x1;
    int DOCKING_HEADER_DOCKING = 0x2;
    int DOCKING_HEADER_DOCKED = 0x3;

    int getDockingState(int firstVisibleItem, int firstVisibleSectionedItem);

}
