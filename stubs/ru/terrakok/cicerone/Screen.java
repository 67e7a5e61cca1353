// Stands in for Cicerone 5's Screen: a navigation target identified by its key (the class name by default).
package ru.terrakok.cicerone;

public abstract class Screen {
    protected String screenKey = getClass().getCanonicalName();

    public String getScreenKey() {
        return screenKey;
    }
}
