/*
 * Field-free marker event posted by EventPoster.postClear; its type alone is the message.
 */
package app.event;

public class ClearEvent
{
}
