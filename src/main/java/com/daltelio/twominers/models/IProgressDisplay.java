/*
 * Callbacks for showing or hiding progress and updating menu and tab state.
 */
package com.daltelio.twominers.models;

public interface IProgressDisplay {
    void showProgress();

    void hideProgress();

    void unlockItemMenu();

    void tabMinerSelected();
}
