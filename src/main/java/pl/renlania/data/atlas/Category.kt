/*
 * Defines six groups, each with a Polish display label; INNE covers puffballs and anything else.
 */
package pl.renlania.data.atlas

enum class Category(val label: String) {
    RURKOWE("Borowikowate"),
    BLASZKOWE("Blaszkowe"),
    LISTEWKOWE("Kurki i kolczaki"),
    NADRZEWNE("Nadrzewne"),
    WORKOWCE("Smardze i piestrzenice"),
    INNE("Purchawki i inne"),
}
