/*
 * Holds named form values in insertion order, built through InputFormBuilder; empty or null values
 * are stored as null, and adding a name again replaces its value while keeping its position.
 */
package no.evralia.cardboard.input

import java.io.Serializable
import java.util.LinkedHashMap

class InputForm private constructor(val formFields: Map<String, String?>) : Serializable {
    class InputFormBuilder {
        private val formFields: LinkedHashMap<String, String?> = LinkedHashMap()

        fun addField(name: String, value: String?): InputFormBuilder {
            formFields[name] = if (value == null || value.isEmpty()) null else value
            return this
        }

        fun build(): InputForm {
            return InputForm(formFields)
        }
    }

    companion object
}
