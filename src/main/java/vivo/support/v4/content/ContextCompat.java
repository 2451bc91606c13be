package vivo.support.v4.content;

/** The base of the permission helpers. */
public class ContextCompat {
}
