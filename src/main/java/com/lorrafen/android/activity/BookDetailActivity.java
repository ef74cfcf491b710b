/*
 * Fills the book detail layout from the EBook passed as "data": the title text, and the cover
 * loaded by Picasso, with no_img shown while it loads and if loading fails.
 */
package com.lorrafen.android.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrafen.android.R;
import com.lorrafen.android.modal.EBook;
import com.squareup.picasso.Picasso;

/**
 * Shows the e-book handed as "data": its cover (transition name "cover") and its title.
 */
public class BookDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        // The extra must be present, since the next line reads it with no null check.
        EBook book = (EBook) getIntent().getSerializableExtra("data");
        ((TextView) findViewById(R.id.txt_title)).setText(book.getEbook_title());
        Picasso.get().load(book.getImage()).error(R.drawable.no_img).placeholder(R.drawable.no_img).into((ImageView) findViewById(R.id.img_cover));
    }
}
