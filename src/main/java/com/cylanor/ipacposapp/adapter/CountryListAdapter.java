package com.cylanor.ipacposapp.adapter;

/** Unused placeholder: MainActivity2 only declares a field of this type. */
public class CountryListAdapter {
}
