/*
 * Builds the whole list by hand in one LinearLayout: for each category a header cell, then one
 * clickable cell per subject, in the order received. An absent or empty list only reveals
 * txt_no_data.
 */
package com.lorrafen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.lorrafen.android.R;
import com.lorrafen.android.modal.CategoryModal;
import com.lorrafen.android.modal.SubjectModal;

import java.util.ArrayList;

/**
 * Lists the subjects of the course categories handed in as extra "list", under their category
 * titles. A tap opens the subject's videos.
 */
public class CategoryListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        setToolbar(getString(R.string.header_courses));

        LinearLayout container = findViewById(R.id.container);
        LayoutInflater inflater = getLayoutInflater();
        // The unchecked cast relies on the sender having put an ArrayList of CategoryModal under
        // "list".
        ArrayList<CategoryModal> list = (ArrayList<CategoryModal>) getIntent().getSerializableExtra("list");
        if (list == null || list.isEmpty()) {
            findViewById(R.id.txt_no_data).setVisibility(View.VISIBLE);
            return;
        }
        for (CategoryModal category : list) {
            // attachToRoot is false so the cell takes the container's layout params, and addView
            // then adds it exactly once.
            TextView header = (TextView) inflater.inflate(R.layout.cell_category_header, container, false);
            header.setText(category.getTitle());
            container.addView(header);
            // A category with null subjects still shows its header, with no rows under it.
            if (category.getSubjects() == null) {
                continue;
            }
            // subject is final so each click listener captures its own row's subject and passes it
            // on as "data".
            for (final SubjectModal subject : category.getSubjects()) {
                TextView row = (TextView) inflater.inflate(R.layout.cell_subject, container, false);
                row.setText(subject.getTitle());
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, CategorySubjectDetailActivity.class);
                        intent.putExtra("data", subject);
                        startActivity(intent);
                    }
                });
                container.addView(row);
            }
        }
    }
}
