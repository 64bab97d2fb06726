/*
 * Field-free marker event posted by EventPoster.postReset; its type is the message.
 */
package app.event;

public class ResetEvent
{
}
