/*
 * Builds a fake conversation on screen: text typed into the field becomes a bubble on the user's
 * side or the friend's side, drawn in the current chat style. The style arrives as the "chat_type"
 * intent extra and can then be changed with the spinner, whose rows follow the enum's order;
 * switching to another style clears the bubbles. Both avatars are decoded once in onCreate and
 * reused for every bubble, and both send handlers go through takeMessage, so an empty field never
 * adds a bubble.
 */
package com.ralverex.faketextmessage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.ralverex.faketextmessage.components.LayoutFriendMessage;
import com.ralverex.faketextmessage.components.LayoutMyMessage;

public class CreateOrChooseChatActivity extends Activity {

    private Constants.CHAT_TYPE chatType;
    private LinearLayout layMessages;
    private EditText edtMessage;
    private Bitmap myBitmap;
    private Bitmap friendBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_or_choose_chat);

        // Precondition: the starting intent carries a CHAT_TYPE under "chat_type", since its
        // ordinal picks the spinner row below.
        chatType = (Constants.CHAT_TYPE) getIntent().getSerializableExtra("chat_type");
        layMessages = findViewById(R.id.layMessages);
        edtMessage = findViewById(R.id.edtMessage);
        myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.avatar_me);
        friendBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.avatar_friend);

        Spinner spnChatType = findViewById(R.id.spnChatType);
        // Spinner rows must be listed in CHAT_TYPE order, e.g. WHATSAPP has ordinal 2 and so must
        // be the third row.
        spnChatType.setSelection(chatType.ordinal());
        spnChatType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // A report of the style already in use, such as the row chosen in onCreate, keeps the
            // bubbles because of the check below.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing another chat type starts a new, empty chat in that style.
                if (Constants.CHAT_TYPE.values()[position] != chatType) {
                    chatType = Constants.CHAT_TYPE.values()[position];
                    // Old bubbles were built in the previous style, so they are dropped rather
                    // than left mixed with new ones.
                    layMessages.removeAllViews();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Public with a View parameter so the layout can bind it as a click handler; adds the text as
     * the user's bubble.
     */
    public void onMeClick(View v) {
        String message = takeMessage();
        if (message != null) {
            layMessages.addView(new LayoutMyMessage(this, message, myBitmap, chatType));
        }
    }

    /**
     * Same as onMeClick but adds the bubble on the friend's side with the friend's avatar.
     */
    public void onFriendClick(View v) {
        String message = takeMessage();
        if (message != null) {
            layMessages.addView(new LayoutFriendMessage(this, message, friendBitmap, chatType));
        }
    }

    // Empties the field and returns its text, or shows a toast and returns null when it is empty.
    private String takeMessage() {
        String message = edtMessage.getText().toString();
        if (message.isEmpty()) {
            Toast.makeText(this, R.string.type_message, Toast.LENGTH_SHORT).show();
            return null;
        }
        // Cleared only after the empty check, so a rejected send leaves the field as it was.
        edtMessage.setText("");
        return message;
    }
}
