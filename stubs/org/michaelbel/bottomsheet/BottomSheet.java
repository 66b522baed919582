// Stand-in for the BottomSheet library: a plain AlertDialog with an icon list.
package org.michaelbel.bottomsheet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class BottomSheet {

    private BottomSheet() {
    }

    public static class b {

        private final Context context;
        private CharSequence title;
        private Integer titleColor;
        private boolean darkTheme;
        private boolean fullWidth;
        private boolean dividers;
        private Integer backgroundColor;
        private Integer itemTextColor;
        private CharSequence[] items;
        private int[] icons;
        private DialogInterface.OnClickListener listener;

        public b(Context context) {
            this.context = context;
        }

        /** Title. */
        public b a(CharSequence title) {
            this.title = title;
            return this;
        }

        /** Title colour. */
        public b a(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        /** Dark theme. */
        public b a(boolean darkTheme) {
            this.darkTheme = darkTheme;
            return this;
        }

        /** Full width. */
        public b c(boolean fullWidth) {
            this.fullWidth = fullWidth;
            return this;
        }

        /** Dividers. */
        public b b(boolean dividers) {
            this.dividers = dividers;
            return this;
        }

        /** Background colour. */
        public b b(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /** Item text colour. */
        public b c(int itemTextColor) {
            this.itemTextColor = itemTextColor;
            return this;
        }

        /** Items with their icons and the tap listener. */
        public b a(CharSequence[] items, int[] icons, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.icons = icons;
            this.listener = listener;
            return this;
        }

        /** Creates and shows the dialog. */
        public Dialog a() {
            final CharSequence[] shownItems = items != null ? items : new CharSequence[0];
            final int[] shownIcons = icons;
            final Integer textColor = itemTextColor;

            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context,
                    android.R.layout.select_dialog_item, android.R.id.text1, shownItems) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView textView = (TextView) view.findViewById(android.R.id.text1);
                    int icon = shownIcons != null && position < shownIcons.length
                            ? shownIcons[position] : 0;
                    textView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
                    if (textColor != null) {
                        textView.setTextColor(textColor);
                    }
                    return view;
                }
            };

            final DialogInterface.OnClickListener itemListener = listener;
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            if (itemListener != null) {
                                itemListener.onClick(dialogInterface, which);
                            }
                        }
                    })
                    .create();
            if (backgroundColor != null && dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
            }
            dialog.show();
            return dialog;
        }
    }
}
