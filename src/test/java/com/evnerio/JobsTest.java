/*
 * Each test drives the whole mod through StandInClient on a fresh game folder. config() optionally
 * writes config/evnerio.json and must come before start(). send() then feeds key, click, rclick,
 * drag, scroll, type, shot and look lines and returns what was printed meanwhile. Assertions check
 * that text (screen names, "[command]" and "[chat]" sends, label positions) or the JSON the mod
 * wrote back, read through savedConfig() and savedMacro(). Clicks hit fixed GUI coordinates, so a
 * layout change in the mod shifts the numbers these tests use.
 */
package com.evnerio;

import static com.evnerio.StandInClient.configOf;
import static com.evnerio.StandInClient.macro;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** One test a job of shared/JOBS.md, through the stand-in client as the README starts it. */
class JobsTest {
    // A 44 x 20 button at (200, 100) and the 40 x 20 first button of the default row at (6, 236).
    private static final String CMD = macro("c", "Cmd", "/spawn here", true, 200, 100, false);
    /**
     * The message has a space at each end, so sending it also checks trimming, and its -1 position
     * puts it on the default row.
     */
    private static final String ROW = macro("a", "A", " hello ", true, -1, -1, false);

    /**
     * JUnit gives each test its own folder, so one test's saved file never reaches another.
     */
    @TempDir
    Path dir;

    @Test
    void startRegistersTheKeyMappingAndTheMixinAddsChatButtons() throws Exception {
        // No config() call, so the client starts with no file and the mod's defaults.
        StandInClient client = new StandInClient(dir).start();
        KeyMapping key = KeyMappingHelper.REGISTERED.get(0);
        assertEquals("key.evnerio.open_editor", key.getName());
        assertEquals(GLFW.GLFW_KEY_M, key.getKey());
        // The extra buttons appear only once T has opened chat.
        assertTrue(client.send("key T", "look").contains("\"+ Add Message\" at 12,10"));
    }

    @Test
    void keyMOpensTheEditorOnlyWithNoScreenShown() throws Exception {
        StandInClient client = new StandInClient(dir).start();
        assertTrue(client.send("key M", "look").contains("screen: MacroEditorScreen \"QuickMessage - Manage\""));
        // ESCAPE closes the editor; with chat open, M is expected to leave ChatScreen shown
        // instead of opening the editor.
        assertTrue(client.send("key ESCAPE", "key T", "key M", "look").contains("screen: ChatScreen"));
    }

    @Test
    void chatShowsAButtonPerMacroAtItsClampedPositionOrOnTheDefaultRow() throws Exception {
        // The last macro is raw JSON with no id or position and scale 2, so absent fields must
        // load and place it on the default row after B.
        String out = new StandInClient(dir).config(configOf("", macro("f", "Far", "x", true, 1000, 50, false), ROW,
                macro("b", "B", "x", true, -1, -1, false), "{\"label\":\"C\",\"shape\":\"CIRCLE\",\"scale\":2.0}"))
                .start().send("key T", "look");
        assertTrue(out.contains("\"+ Add Message\" at 12,10\n\"Manage\" at 33,28\n"), out);
        // Far clamped to x 480 - 44; B after A's 40 px and a 3 px gap; the 40 px circle raised 20 px.
        assertTrue(out.contains("\"Far\" at 450,57\n\"A\" at 23,243\n\"B\" at 66,243\n\"C\" at 108,230"), out);
    }

    @Test
    void addMessageFromChatSavesTheMacroAndShowsItsButton() throws Exception {
        StandInClient client = new StandInClient(dir).start();
        // 50 10 lands on "+ Add Message", whose label is drawn at 12,10.
        assertTrue(client.send("key T", "click 50 10", "look").contains("screen: MacroEditDialog \"Create Message\""));
        // 200 60 and 200 100 focus the label and message fields, and 170 230 is the dialog's save
        // button.
        String out = client.send("click 200 60", "type Hi", "click 200 100", "type /say hi", "click 170 230", "look");
        assertTrue(out.contains("screen: ChatScreen") && out.contains("\"Hi\" at"), out);
        assertEquals("/say hi", client.savedMacro(0).get("message").getAsString());
        // 300 230 is cancel, which must add nothing, so the file still holds one macro.
        client.send("click 50 10", "click 300 230");
        assertEquals(1, client.savedConfig().getAsJsonArray("macros").size());
    }

    @Test
    void directSendSendsCommandsAndTrimmedChatAndClosesChatUnlessKeptOpen() throws Exception {
        StandInClient client = new StandInClient(dir).config(configOf("", CMD, ROW)).start();
        // CMD covers 200..244 by 100..120, so 210 110 hits it; "/spawn here" goes out as a command
        // without its slash and chat closes.
        String out = client.send("key T", "click 210 110", "look");
        assertTrue(out.startsWith("[command] spawn here\nscreen: none"), out);
        // 50 30 opens Manage, 300 30 turns on keep-chat-open, 300 245 returns to chat, and 20 245
        // falls inside ROW's 6..46 by 236..256 button.
        out = client.send("key T", "click 50 30", "click 300 30", "click 300 245", "click 20 245", "look");
        assertTrue(out.startsWith("[chat] hello\nscreen: ChatScreen"), out);
    }

    @Test
    void pasteOnlyPutsTheTextIntoTheChatField() throws Exception {
        StandInClient client = new StandInClient(dir).config(configOf("", macro("p", "P", "hello there", false, -1, -1, false))).start();
        String out = client.send("key T", "click 20 245", "look");
        // Nothing is printed before the screen line, and the text lands in the chat field at
        // 8,260.
        assertTrue(out.startsWith("screen: ChatScreen") && out.contains("\"hello there\" at 8,260"), out);
    }

    @Test
    void dragMovesTheButtonWithinTheScreenAndSavesOnRelease() throws Exception {
        StandInClient client = new StandInClient(dir).config(configOf("", CMD)).start();
        // A (690, 790) drag would put the button at (890, 890); it is held at (436, 250), which
        // with its 44 x 20 size means a 480 x 270 screen.
        assertTrue(client.send("key T", "drag 210 110 900 900", "look").contains("\"Cmd\" at 450,257"));
        // The file is read with chat still open, so the new position is written on release.
        assertEquals(436, client.savedMacro(0).get("posX").getAsInt());
        assertEquals(250, client.savedMacro(0).get("posY").getAsInt());
    }

    @Test
    void scrollResizesAroundTheCentreAndIsSavedWhenChatCloses() throws Exception {
        StandInClient client = new StandInClient(dir).config(configOf("", CMD)).start();
        // One notch up takes the scale from 1.0 to 1.1; the file is read only after ESCAPE closes
        // chat.
        client.send("key T", "scroll 210 110 1", "key ESCAPE");
        JsonObject saved = client.savedMacro(0);
        assertEquals(1.1f, saved.get("scale").getAsFloat());
        // 47 x 22 around the old centre (222, 110)
        assertEquals(199, saved.get("posX").getAsInt());
        // 110 - 22 / 2 = 99.
        assertEquals(99, saved.get("posY").getAsInt());
    }

    @Test
    void rightClickEditsTheMacroInPlace() throws Exception {
        StandInClient client = new StandInClient(dir).config(configOf("", ROW, CMD)).start();
        assertTrue(client.send("key T", "rclick 210 110", "look").contains("screen: MacroEditDialog \"Edit Message\""));
        assertTrue(client.send("click 200 60", "type Renamed", "click 170 230", "look").contains("\"Renamed\" at"));
        // CMD is second in the list; keeping id "c" at index 1 shows the edit replaced the entry
        // instead of adding one.
        assertEquals("c", client.savedMacro(1).get("id").getAsString());
        assertEquals("Renamed", client.savedMacro(1).get("label").getAsString());
    }

    @Test
    void manageScreenListsTogglesResetsAndAddsThenReturns() throws Exception {
        StandInClient client = new StandInClient(dir).config(configOf("", macro("o", "One", "x".repeat(50), true, 30, 30, false))).start();
        String out = client.send("key T", "click 50 30", "look");
        // Under the label, the 50-character message is cut to 36 characters plus "...".
        assertTrue(out.contains("\"One\" at 68,74\n\"" + "x".repeat(36) + "...\" at 68,84"), out);
        // 100 30 toggles the lock on all positions and 300 30 keep-chat-open; both are read with
        // Manage still open, so they are saved at once.
        client.send("click 100 30", "click 300 30");
        assertTrue(client.savedConfig().get("locked").getAsBoolean() && client.savedConfig().get("keepChatOpen").getAsBoolean());
        // 320 80 is the first row's lock toggle, which sets the macro's own flag.
        client.send("click 320 80");
        assertTrue(client.savedMacro(0).get("locked").getAsBoolean());
        // 200 55 resets positions, 150 245 opens a create dialog and 170 230 saves it untouched;
        // the saved "New" comes from the dialog's starting text.
        client.send("click 200 55", "click 150 245", "click 170 230");
        assertEquals(-1, client.savedMacro(0).get("posX").getAsInt());
        assertEquals("New", client.savedMacro(1).get("label").getAsString());
        // 300 245 leaves Manage for the chat it was opened from.
        assertTrue(client.send("click 300 245", "look").startsWith("screen: ChatScreen"));
    }

    @Test
    void editDialogSavesEveryFieldTrimmed() throws Exception {
        StandInClient client = new StandInClient(dir).config(configOf("", CMD)).start();
        // 360 80 is the first row's edit button; the spaces around the typed text test that the
        // save trims.
        client.send("key M", "click 360 80", "click 200 60", "type  Label ", "click 200 100", "type  msg ");
        // The look comes before the save, so these labels show the dialog's own state after the
        // mode, lock, shape and size-slider clicks.
        String out = client.send("click 170 135", "click 300 135", "click 200 165", "click 200 230", "click 223 195", "look");
        assertTrue(out.contains("\"Paste Only\"") && out.contains("\"Position: Locked\"") && out.contains("\"Shape: Circle\"")
                && out.contains("\"Size: 199%\""), out);
        client.send("click 170 230");
        JsonObject saved = client.savedMacro(0);
        assertEquals("Label", saved.get("label").getAsString());
        assertEquals("msg", saved.get("message").getAsString());
        assertFalse(saved.get("directSend").getAsBoolean());
        assertTrue(saved.get("locked").getAsBoolean());
        assertEquals("CIRCLE", saved.get("shape").getAsString());
        // The scale comes from a slider click, so it is compared within 0.01.
        assertEquals(1.99, saved.get("scale").getAsDouble(), 0.01);
    }

    @Test
    void buttonsAreDrawnAfterTheirShapeAndScreensDrawTheirTitles() throws Exception {
        StandInClient client = new StandInClient(dir).config(configOf("", macro("n", "N", "x", true, 20, 20, false),
                "{\"label\":\"R\",\"shape\":\"ROUNDED\",\"posX\":100,\"posY\":20}", "{\"label\":\"C\",\"shape\":\"CIRCLE\",\"posX\":200,\"posY\":20}")).start();
        Path shot = dir.resolve("chat.png");
        String out = client.send("key T", "shot " + shot, "look");
        assertTrue(out.contains("\"N\" at 37,27\n\"R\" at 117,27\n\"C\" at 207,27"), out);
        BufferedImage image = ImageIO.read(shot.toFile()); // two image pixels a GUI pixel
        // Image (0, 100) is GUI (0, 50), where nothing is drawn, so it gives the background.
        int background = image.getRGB(0, 100);
        // Image (40, 40) is GUI (20, 20), N's top-left corner.
        assertEquals(0xFF000000, image.getRGB(40, 40)); // the default button's corner
        // R starts at GUI (100, 20); its corner stays background, while GUI (102, 20) is outline.
        assertEquals(background, image.getRGB(200, 40)); // rounded: the corner is cut
        assertEquals(0xFF000000, image.getRGB(204, 40));
        // C starts at GUI (200, 20); GUI (210, 20) is the top of its outline and GUI (210, 30) is
        // inside it.
        assertEquals(background, image.getRGB(400, 40)); // circle: outside, outline, fill
        assertEquals(0xFF000000, image.getRGB(420, 40));
        assertEquals(0xFF505050, image.getRGB(420, 60));
        assertTrue(client.send("click 50 30", "look").contains("\"QuickMessage - Manage\" at 177,8"));
        assertTrue(client.send("click 150 245", "look").contains("\"Create Message\" at 198,25\n\"Button Label:\" at 120,43\n\"Message or Command:\" at 120,83"));
    }

    @Test
    void everyFieldAndFlagSurvivesARestart() throws Exception {
        // The three flags are the opposite of EvneRioConfig's defaults, so a flag dropped on save
        // would show.
        String json = "{\"macros\":[{\"label\":\"L\",\"message\":\"m\",\"directSend\":false,\"color\":1193046,\"posX\":12,\"posY\":34,"
                + "\"locked\":true,\"scale\":2.5,\"shape\":\"ROUNDED\",\"id\":\"i\"}],\"enabled\":false,\"locked\":true,\"keepChatOpen\":true}";
        StandInClient client = new StandInClient(dir).config(json).start();
        client.send("key T", "key ESCAPE");
        // Closing chat made the first client write the file; this second client starts from it and
        // writes it again.
        new StandInClient(dir).start().send("key T", "key ESCAPE");
        // Parsed trees are compared, so key order and pretty-printed layout do not matter.
        assertEquals(JsonParser.parseString(json), JsonParser.parseString(Files.readString(dir.resolve("config/evnerio.json"))));
    }
}
