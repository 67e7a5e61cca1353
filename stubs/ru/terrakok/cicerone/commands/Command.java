// Stands in for Cicerone 5's Command: one navigation step handed to a Navigator.
package ru.terrakok.cicerone.commands;

public interface Command {
}
