// Stands in for Cicerone 5's NavigatorHolder: where the visible activity sets and removes its Navigator.
package ru.terrakok.cicerone;

public interface NavigatorHolder {
    void setNavigator(Navigator navigator);

    void removeNavigator();
}
