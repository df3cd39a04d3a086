package com.brabevel.yyviewsdklibrary.Dialog.interfaces;

/** Stand-in for the maker's view library: a pick from a list of words. */
public interface OnSelectListener {
    void onSelect(int position, String text);
}
