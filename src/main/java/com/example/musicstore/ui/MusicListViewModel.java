/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.example.musicstore.ui;

public class MusicListViewModel{

}
