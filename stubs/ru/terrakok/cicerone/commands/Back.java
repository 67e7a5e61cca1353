// Stands in for Cicerone 5's Back command: close the current screen.
package ru.terrakok.cicerone.commands;

public class Back implements Command {
}
