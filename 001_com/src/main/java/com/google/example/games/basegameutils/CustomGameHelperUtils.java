/*
 * Subclass of GameHelperUtils that adds no members of its own.
 */
package com.google.example.games.basegameutils;

public class CustomGameHelperUtils extends GameHelperUtils
{
}
