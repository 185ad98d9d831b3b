/*
 * Declares an empty package-private class without fields or methods.
 */
package telvitia.birthday.songs.withname;

class AnonymousClass1 {}
