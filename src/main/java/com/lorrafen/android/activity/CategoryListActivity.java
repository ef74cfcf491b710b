package com.lorrafen.android.activity;

public class CategoryListActivity extends PlainActivity {
}
