/*
 * Each test checks one rule the jobs depend on: dialogs that must save nothing, blank sends,
 * locks, scale and click limits, row indexes after a delete, and the enabled flag. It uses
 * JobsTest's fixed coordinates: 170 230 saves a dialog, 300 230 cancels it, and 50 30 in chat
 * opens Manage.
 */
package com.evnerio;

import static com.evnerio.StandInClient.configOf;
import static com.evnerio.StandInClient.macro;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules that the jobs rest on, through the stand-in client. */
class RulesTest {
    /**
     * With this flag a direct send leaves chat open, so later lines can use chat buttons without
     * reopening it.
     */
    private static final String KEEP_OPEN = "\"keepChatOpen\":true";

    @TempDir
    Path dir;

    @Test
    void dialogSavesNothingWithABlankFieldAndCancelOrEscapeDiscard() throws Exception {
        StandInClient client = new StandInClient(dir).config(configOf("", macro("a", "A", "/a", true, 200, 100, false))).start();
        // "type   " gives a whitespace-only label, so the save must leave the dialog open.
        client.send("key T", "click 50 10", "click 200 60", "type   ", "click 170 230");
        assertTrue(client.send("look").startsWith("screen: MacroEditDialog \"Create Message\""));
        // Now the label is X but the message blank, which must also be refused.
        client.send("type X", "click 200 100", "type  ", "click 170 230");
        assertTrue(client.send("look").startsWith("screen: MacroEditDialog \"Create Message\""));
        // After cancel, two edits of A that type B are left, one by ESCAPE and one by cancel.
        client.send("click 300 230", "rclick 210 110", "click 200 60", "type B", "key ESCAPE", "rclick 210 110", "click 200 60", "type B", "click 300 230");
        assertTrue(client.send("key ESCAPE", "look").startsWith("screen: none"));
        // Closing chat writes the file, which must still hold only A, unchanged.
        assertEquals(1, client.savedConfig().getAsJsonArray("macros").size());
        assertEquals("A", client.savedMacro(0).get("label").getAsString());
    }

    @Test
    void whitespaceOnlyMacroSendsNothingAndKeepsChatOpen() throws Exception {
        StandInClient client = new StandInClient(dir).config(configOf("", macro("w", "W", "   ", true, -1, -1, false))).start();
        // Nothing is printed before the screen line, and chat stays open.
        assertTrue(client.send("key T", "click 20 245", "look").startsWith("screen: ChatScreen"));
    }

    @Test
    void lockedMacroNeitherMovesNorResizesButRuns() throws Exception {
        StandInClient client = new StandInClient(dir).config(configOf(KEEP_OPEN,
                macro("own", "L", "/own", true, 200, 100, true), macro("all", "U", "/all", true, 300, 100, false))).start();
        // L has its own lock: the 50 px drag and the scroll do nothing, and only the click prints,
        // once.
        assertEquals("[command] own\n", client.send("key T", "drag 210 110 260 160", "scroll 210 110 1", "click 210 110"));
        client.send("click 50 30", "click 100 30", "click 300 245");
        // U is not locked itself; the lock on all positions, just turned on in Manage, stops its
        // drag and scroll.
        assertEquals("[command] all\n", client.send("drag 310 110 360 160", "scroll 310 110 1", "click 310 110"));
        client.send("key ESCAPE");
        // The reads follow ESCAPE, so any move or resize would have been written.
        for (int i = 0; i < 2; i++) {
            assertEquals(100, client.savedMacro(i).get("posY").getAsInt());
            assertEquals(1.0f, client.savedMacro(i).get("scale").getAsFloat());
        }
    }

    @Test
    void scrollingKeepsTheScaleWithin04And40() throws Exception {
        StandInClient client = new StandInClient(dir).config(configOf("", "{\"label\":\"A\",\"posX\":100,\"posY\":100,\"scale\":3.95}",
                "{\"label\":\"B\",\"posX\":300,\"posY\":20,\"scale\":0.45}")).start();
        // Two notches up take A from 3.95 to 4.0, not 4.15; two down take B from 0.45 to 0.4, not
        // 0.25.
        client.send("key T", "scroll 150 150 1", "scroll 150 150 1", "scroll 305 25 -1", "scroll 305 25 -1", "key ESCAPE");
        assertEquals(4.0f, client.savedMacro(0).get("scale").getAsFloat());
        assertEquals(0.4f, client.savedMacro(1).get("scale").getAsFloat());
    }

    @Test
    void aMoveOfThreePixelsIsAClickAndOfFourADrag() throws Exception {
        StandInClient client = new StandInClient(dir).config(configOf(KEEP_OPEN, macro("a", "A", "/a", true, 200, 100, false))).start();
        assertEquals("[command] a\n", client.send("key T", "drag 210 110 213 113"));
        // A (4, 0) move prints nothing and moves the button from 200 to 204, yet (3, 3), about
        // 4.24 px in a straight line, was a click, so the limit is not on straight-line distance.
        assertEquals("", client.send("drag 210 110 214 110"));
        assertEquals(204, client.savedMacro(0).get("posX").getAsInt());
    }

    @Test
    void editAndDelActOnTheRightRowAfterADelete() throws Exception {
        StandInClient client = new StandInClient(dir).config(configOf("", macro("1", "One", "x", true, -1, -1, false),
                macro("2", "Two", "x", true, -1, -1, false), macro("3", "Three", "x", true, -1, -1, false))).start();
        // 400 80 is the first row's delete button, removing One; Two and Three move up.
        client.send("key M", "click 400 80");
        // Rows are 28 px apart, so 360 108 is the second row's edit button, now Three's.
        assertTrue(client.send("click 360 108", "look").contains("\"Three\" at 124,61"));
        // After the save, 400 80 deletes the row that is now first, Two.
        client.send("click 200 60", "type Third", "click 170 230", "click 400 80");
        assertEquals(1, client.savedConfig().getAsJsonArray("macros").size());
        assertEquals("3", client.savedMacro(0).get("id").getAsString());
        assertEquals("Third", client.savedMacro(0).get("label").getAsString());
    }

    @Test
    void disabledConfigShowsOnlyTheTopButtons() throws Exception {
        // enabled false hides the macro buttons but keeps the two top buttons.
        String out = new StandInClient(dir).config(configOf("\"enabled\":false", macro("a", "A", "/a", true, -1, -1, false))).start().send("key T", "look");
        assertTrue(out.contains("\"+ Add Message\"") && out.contains("\"Manage\""));
        assertFalse(out.contains("\"A\""), out);
    }
}
