/*
 * Robolectric tests of the chat screen and its bubble views. The first drives the real flow: the
 * start screen's button produces the intent that opens the chat screen, then bubbles are sent from
 * both sides, the style is switched, and an empty send is tried. The second builds bubbles
 * directly for every chat type and checks which avatars show and when the user's text turns white,
 * plus the look of bubbles built from XML attributes.
 */
package com.ralverex.faketextmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralverex.faketextmessage.components.LayoutFriendMessage;
import com.ralverex.faketextmessage.components.LayoutMyMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateOrChooseChatActivityTest {

    /**
     * Types the text and clicks the given button as a user would; the click runs the activity's
     * handler synchronously.
     */
    private static void write(CreateOrChooseChatActivity chat, String message, int buttonId) {
        ((EditText) chat.findViewById(R.id.edtMessage)).setText(message);
        chat.findViewById(buttonId).performClick();
    }

    /**
     * Both bubble kinds hold their text in a view with id txtMessage.
     */
    private static String text(View bubble) {
        return ((TextView) bubble.findViewById(R.id.txtMessage)).getText().toString();
    }

    @Test
    public void startChatWritesBubblesInTheChosenStyle() {
        StartChatActivity start = Robolectric.buildActivity(StartChatActivity.class).setup().get();
        start.findViewById(R.id.btnStartChat).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        // Built from the intent the start screen fired, so the chat_type extra is exactly what
        // that screen sends.
        CreateOrChooseChatActivity chat = Robolectric.buildActivity(CreateOrChooseChatActivity.class, intent).setup().get();
        Spinner spnChatType = chat.findViewById(R.id.spnChatType);
        LinearLayout layMessages = chat.findViewById(R.id.layMessages);
        // The start screen sends SAMSUNG4, which the spinner shows as "Samsung".
        assertEquals("Samsung", spnChatType.getSelectedItem());

        write(chat, "Hi", R.id.btnMe);
        write(chat, "Hello", R.id.btnFriend);
        assertEquals(2, layMessages.getChildCount());
        // Children are in click order: the user's bubble first, then the friend's.
        LayoutMyMessage mine = (LayoutMyMessage) layMessages.getChildAt(0);
        LayoutFriendMessage friends = (LayoutFriendMessage) layMessages.getChildAt(1);
        assertEquals("Hi", text(mine));
        assertEquals("Hello", text(friends));
        assertNotNull(((ImageView) mine.findViewById(R.id.imgMe)).getDrawable());
        assertNotNull(((ImageView) friends.findViewById(R.id.imgFriend)).getDrawable());
        // The field is emptied after each successful send.
        assertEquals("", ((EditText) chat.findViewById(R.id.edtMessage)).getText().toString());

        spnChatType.setSelection(Constants.CHAT_TYPE.WHATSAPP.ordinal());
        // Idling the main looper lets the spinner deliver its selection callback before the
        // bubbles are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, layMessages.getChildCount());
        write(chat, "Hey", R.id.btnMe);
        // WhatsApp bubbles hide the user's avatar.
        assertEquals(View.GONE, layMessages.getChildAt(0).findViewById(R.id.imgMe).getVisibility());

        // An empty send adds nothing, so the count stays at the single WhatsApp bubble, and the
        // toast appears instead.
        write(chat, "", R.id.btnFriend);
        assertEquals(1, layMessages.getChildCount());
        assertEquals("Type a message", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bubblesFollowTheRulesOfEachChatType() {
        Context context = RuntimeEnvironment.getApplication();
        // A tiny blank bitmap suffices because only visibility and text colour are checked.
        Bitmap avatar = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        for (Constants.CHAT_TYPE chatType : Constants.CHAT_TYPE.values()) {
            LayoutMyMessage mine = new LayoutMyMessage(context, "mine", avatar, chatType);
            LayoutFriendMessage friends = new LayoutFriendMessage(context, "friend's", avatar, chatType);
            // Expected: the user's avatar shows only for SAMSUNG4 and VIBER, the friend's for
            // every type but WHATSAPP.
            boolean myAvatarShown = chatType == Constants.CHAT_TYPE.SAMSUNG4 || chatType == Constants.CHAT_TYPE.VIBER;
            boolean friendAvatarShown = chatType != Constants.CHAT_TYPE.WHATSAPP;
            // The type's name is the failure message, so a failing case names its chat type.
            assertEquals(chatType.name(), myAvatarShown ? View.VISIBLE : View.GONE, mine.findViewById(R.id.imgMe).getVisibility());
            assertEquals(chatType.name(), friendAvatarShown ? View.VISIBLE : View.GONE, friends.findViewById(R.id.imgFriend).getVisibility());
            TextView myText = mine.findViewById(R.id.txtMessage);
            // Comparing two booleans checks both directions: white for MESSINGER, and not white
            // for every other type.
            assertEquals(chatType.name(), chatType == Constants.CHAT_TYPE.MESSINGER,
                    myText.getCurrentTextColor() == Color.WHITE);
        }
        // Inflated from XML, with no chat type given: the Samsung look.
        AttributeSet attrs = Robolectric.buildAttributeSet().build();
        // Both avatars must stay visible, matching what SAMSUNG4 shows in the loop above.
        assertEquals(View.VISIBLE, new LayoutMyMessage(context, attrs).findViewById(R.id.imgMe).getVisibility());
        assertEquals(View.VISIBLE, new LayoutFriendMessage(context, attrs).findViewById(R.id.imgFriend).getVisibility());
    }
}
