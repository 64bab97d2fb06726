/*
 * Sends authenticated SMTP mail, either as a plain-text body or as a mixed multipart that carries
 * existing files plus an HTML copy of the body. The constructor fixes host, port and SSL socket
 * settings into a session that uses this object as its authenticator. getPasswordAuthentication
 * then supplies the stored user and password when the transport logs in. A static block registers
 * the JSSE provider when the class loads. Both send methods set sender and from to the same
 * address and take either one recipient or a comma-separated list.
 */
package app.mail;

import com.pellatec.base.StringFormatter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Security;
import java.util.ArrayList;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailSender extends Authenticator
{
    static {
        JsseProvider jsp = new JsseProvider();
        Security.addProvider(jsp);
    }

    private String user;
    private String password;
    private Session session;

    /**
     * Serves an in-memory byte array as read-only mail content. A null type reports
     * application/octet-stream, and writing is refused with an IOException.
     */
    public class ByteArrayDataSource implements DataSource {
        private byte[] data;
        private String contentType;

        public ByteArrayDataSource(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }

        @Override
        public String getContentType() {
            return contentType == null ? "application/octet-stream"
                    : contentType;
        }

        @Override
        public InputStream getInputStream() {
            // Each call returns a fresh stream over the same array, so the content can be read
            // more than once.
            return new ByteArrayInputStream(data);
        }

        @Override
        public String getName() {
            return "ByteArrayDataSource";
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            throw new IOException("Not Supported");
        }
    }

    public MailSender(String server, String u, String p, boolean ssl)
    {
        user = u;
        password = p;
        Properties properties = new Properties();
        properties.setProperty("mail.transport.protocol", "smtp");
        properties.setProperty("mail.host", server);
        properties.put("mail.smtp.auth", "true");

        // The port is 465 with SSL and 25 without. With SSL the socket factory is set to
        // SSLSocketFactory with fallback off, so the connection does not drop back to plain
        // sockets.
        final int port = ssl ? 465 : 25;

        if( ssl ) {
            properties.put("mail.smtp.port", ""+port);
            properties.put("mail.smtp.socketFactory.port", "" + port);
            properties.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            properties.put("mail.smtp.socketFactory.fallback", "false");
        } else {
            properties.put("mail.smtp.port", ""+port);
        }

        // Closing the transport does not wait for the server's reply to QUIT.
        properties.setProperty("mail.smtp.quitwait", "false");
        // Each instance gets its own session, so its server, properties and authenticator apply.
        session = Session.getInstance(properties, this);
    }

    private static String escapeHtml(String s)
    {
        if (s == null)
            return null;
        // The ampersand is replaced first so the entities added for < and > are not escaped a
        // second time. For example, "<a&b>" becomes "&lt;a&amp;b&gt;"; quotes are left as they
        // are.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication()
    {
        return new PasswordAuthentication(user, password);
    }

    public synchronized void sendText(String subject, String body, String sendFrom, String sendTo) throws MessagingException
    {
        MimeMessage message = new MimeMessage(session);

        // The body becomes a text/plain data source built from its bytes in the platform default
        // charset.
        ByteArrayDataSource rawData = new ByteArrayDataSource(body.getBytes(), "text/plain");

        DataHandler messageDataSource = new DataHandler(rawData);

        message.setSender(new InternetAddress(sendFrom));

        message.setSubject(subject);
        message.setDataHandler(messageDataSource);

        message.setFrom(new InternetAddress(sendFrom));

        // A comma after the first character means a list parsed by InternetAddress.parse. No
        // comma, or only a leading one, falls back to a single address.
        if (sendTo.indexOf(',') > 0)
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(sendTo));
        else
            message.setRecipient(Message.RecipientType.TO, new InternetAddress(sendTo));

        // Transport.send connects with the session's settings, sends, closes, and throws
        // MessagingException on failure.
        Transport.send(message);
    }

    public void sendWithAttachments(String subject, String body,
                                    ArrayList<String> filepaths, String sendFrom, String sendTo) throws MessagingException
    {
        MimeMessage message = new MimeMessage(session);

        message.setSender(new InternetAddress(sendFrom));

        message.setSubject(subject);

        message.setFrom(new InternetAddress(sendFrom));

        if (sendTo.indexOf(',') > 0)
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(sendTo));
        else
            message.setRecipient(Message.RecipientType.TO, new InternetAddress(sendTo));

        // 创建多重消息
        MimeMultipart multiPart = new MimeMultipart("mixed");
        message.setContent(multiPart);

        if( filepaths != null && filepaths.size()>0 ) {
            for( String filepath : filepaths ) {
                // 创建附件
                MimeBodyPart attachmentBodyPart = new MimeBodyPart();

                File attachmentFile = new File(filepath);

                // Missing paths are skipped before the part is added to the multipart, so no empty
                // attachment part is attached.
                if( !attachmentFile.exists() )
                    continue;

                multiPart.addBodyPart(attachmentBodyPart);

                // 创建文件数据源
                FileDataSource fds = new FileDataSource(attachmentFile);
                // 添加附件的内容
                attachmentBodyPart.setDataHandler(new DataHandler(fds));
                // 添加附件的标题
                attachmentBodyPart.setFileName(attachmentFile.getName());
            }
        }

        // The body goes after the attachments, inside a related multipart, as escaped HTML wrapped
        // in pre so its line breaks and spacing survive.
        MimeBodyPart messageHtmlPart = new MimeBodyPart();
        multiPart.addBodyPart(messageHtmlPart);

        MimeMultipart multiPart2 = new MimeMultipart("related");
        messageHtmlPart.setContent(multiPart2);

        MimeBodyPart messageHtmlPart2 = new MimeBodyPart();
        multiPart2.addBodyPart(messageHtmlPart2);
        messageHtmlPart2.setContent(
                StringFormatter.format("<pre>%s</pre>", new Object[]{escapeHtml(body)}), "text/html;charset=utf-8");

        // 保存消息内容
        message.saveChanges();
        // 发送消息
        Transport.send(message);
    }
}
