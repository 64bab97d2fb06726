/*
 * Field-free marker event posted by MiscEventPoster.postRefresh; its type is the message.
 */
package app.event;

public class RefreshEvent
{
}
