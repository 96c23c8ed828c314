/*
 * Gson type token for a map of strings to string lists.
 */
package app.dns

import com.google.gson.reflect.TypeToken

class DnsCacheType : TypeToken<Map<String, List<String>>>()
