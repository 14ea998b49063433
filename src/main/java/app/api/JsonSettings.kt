/*
 * Configures a builder by setting two flags true and installing the stored serializers module.
 */
package app.api

class JsonSettings(@JvmField val serializersModule: le.d_2) : (je.d_2) -> Unit {
    override fun invoke(builder: je.d_2) {
        with(builder) {
            b = true
            a = true
            l = this@JsonSettings.serializersModule
        }
    }
}
