/*
 * Runs MailSender against an SMTP server on the loopback address and checks what arrives. The
 * server's listener accepts every recipient and copies each delivered message's raw bytes into a
 * list. The test reads that list after the server has stopped and parses the bytes as a MIME
 * message. It then checks the subject, the attachment's name and content, and the HTML body.
 */
package app.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.subethamail.smtp.helper.SimpleMessageListener;
import org.subethamail.smtp.server.SMTPServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/** S60: a message with an attachment goes through MailSender to an SMTP server on loopback. */
public class MailSenderTest {

    @Test
    public void sendsTheBodyAndTheAttachment() throws Exception {
        final List<byte[]> received = new ArrayList<>();
        // The server listens on port 25 of the loopback address, where the sender given host
        // localhost is expected to deliver. It must be started before the send.
        SMTPServer server = SMTPServer.port(25).bindAddress(InetAddress.getLoopbackAddress())
                .simpleMessageListener(new SimpleMessageListener() {
                    @Override
                    public boolean accept(String from, String recipient) {
                        return true;
                    }

                    @Override
                    public void deliver(String from, String recipient, InputStream data) throws java.io.IOException {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        // The loop stops when read returns -1 at the end of the data. The bytes
                        // are kept unparsed so that the assertions can run after the server has
                        // stopped.
                        for (int n; (n = data.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                        received.add(bytes.toByteArray());
                    }
                }).build();
        File file = File.createTempFile("points", ".csv");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("P1,100.000,200.000,10.000\r\n");
        }
        ArrayList<String> files = new ArrayList<>();
        files.add(file.getPath());
        // No file is written at this path. The two-part count asserted below expects it to add no
        // attachment and not to stop the send.
        files.add(file.getPath() + ".missing");
        server.start();
        try {
            new MailSender("localhost", "surveyor", "secret", false)
                    .sendWithAttachments("Export", "Points attached", files, "surveyor@localhost", "office@localhost");
        } finally {
            // The server is stopped in finally so that the port is released even if sending
            // throws.
            server.stop();
        }

        assertEquals(1, received.size());
        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(received.get(0)));
        assertEquals("Export", message.getSubject());
        MimeMultipart parts = (MimeMultipart) message.getContent();
        // The two parts are the one existing file and then the body.
        assertEquals(2, parts.getCount());
        BodyPart attachment = parts.getBodyPart(0);
        assertEquals(file.getName(), attachment.getFileName());
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        attachment.getDataHandler().writeTo(content);
        assertEquals("P1,100.000,200.000,10.000\r\n", content.toString("UTF-8"));
        // The body part is itself a multipart, and its first part holds the text wrapped in a pre
        // element.
        MimeMultipart related = (MimeMultipart) parts.getBodyPart(1).getContent();
        assertTrue(((String) related.getBodyPart(0).getContent()).contains("<pre>Points attached</pre>"));
    }
}
