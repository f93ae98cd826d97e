/*
 * Drives Contact's form under Robolectric through its public text fields and its send image. Each
 * test starts a ContactService on the port in the http.proxyPort system property, and that service
 * appends accepted messages to a new temp file. send fills the fields, clicks, and pumps the main
 * looper until the progress dialog closes. Each test then checks the file, the fields and the
 * snackbar or toast. tearDown closes the server socket and deletes the file.
 */
package ir.brivobex.shahid;

import android.widget.TextView;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;

import contactservice.ContactService;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contact posts to the stand-in through the proxy that surefire's argLine sets. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    private File kept;
    private ContactService service;
    private Contact contact;

    @Before
    public void setUp() throws Exception {
        kept = File.createTempFile("contact", ".txt");
        // http.proxyPort must be set to an integer system property, because the null that
        // Integer.getInteger gives when it is missing cannot be unboxed to the int port.
        service = new ContactService(Integer.getInteger("http.proxyPort"), kept.getPath());
        contact = Robolectric.buildActivity(Contact.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        service.stop();
        kept.delete();
    }

    private void send(String name, String subject, String content) throws InterruptedException {
        contact.txtName.setText(name);
        contact.txtSubject.setText(subject);
        contact.txtContent.setText(content);
        contact.imgSend.performClick();
        // Polls at most 500 times 20 ms, about ten seconds of real time. Each round idles the main
        // looper so the network response, which is delivered there, can run and dismiss the
        // dialog.
        for (int i = 0; i < 500 && contact.progressDialog.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        // If the dialog is still up after the wait, the test fails here rather than at a later and
        // less telling assertion.
        assertFalse(contact.progressDialog.isShowing());
    }

    private String snackbar() {
        // findViewById gives null when no snackbar was shown, which the blank-name test relies on.
        return ((TextView) contact.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
    }

    private void assertFields(String name, String subject, String content) {
        assertEquals(name, contact.txtName.getText().toString());
        assertEquals(subject, contact.txtSubject.getText().toString());
        assertEquals(content, contact.txtContent.getText().toString());
    }

    @Test
    public void blankNameGetsTheFocusAndNothingIsSent() throws Exception {
        // Focus starts on the content field, so that the name field having focus afterwards proves
        // that the blank name moved it there.
        contact.txtContent.requestFocus();
        send("", "Memory", "Hello");
        assertTrue(contact.txtName.hasFocus());
        assertNull(contact.findViewById(android.support.design.R.id.snackbar_text));
        // createTempFile leaves the file empty, so a length of zero means the service stored
        // nothing.
        assertEquals(0, kept.length());
    }

    @Test
    public void filledFormReachesTheServiceThenClears() throws Exception {
        send("Ali", "Memory", "Hello");
        // The service keeps the fields form-encoded in name, subject, content order, one message
        // per line.
        assertEquals("name=Ali&subject=Memory&content=Hello\n", FileUtils.readFileToString(kept, StandardCharsets.UTF_8));
        assertFields("", "", "");
        assertEquals("پیام شما با موفقیت ارسال شد.", snackbar());
    }

    @Test
    public void refusedFormKeepsTheFields() throws Exception {
        // A subject of two spaces is not empty text, but the service trims it to blank and refuses
        // the whole message, so nothing is kept.
        send("Ali", "  ", "Hello");
        assertEquals(0, kept.length());
        assertFields("Ali", "  ", "Hello");
        assertEquals("مشکلی رخ داده است بعدا تلاش کنید", snackbar());
    }

    @Test
    public void unreachableServiceShowsTheErrorToast() throws Exception {
        // With the server socket closed the connection fails outright, and Contact shows a toast
        // instead of a snackbar and keeps the fields.
        service.stop();
        send("Ali", "Memory", "Hello");
        assertEquals("خطایی رخ داده است.", ShadowToast.getTextOfLatestToast());
        assertFields("Ali", "Memory", "Hello");
    }
}
