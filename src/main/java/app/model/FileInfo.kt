/*
 * Describes a downloadable file by title and url; the path argument is not kept as a property.
 */
package app.model

class FileInfo(val title: String, val url: String, path : String)
