package app.dynamiclinks

/** The dynamic links API, once built; DynamicLinksClients.holder keeps the one in use. */
class DynamicLinksHolder {
    @Volatile
    var api: DynamicLinksApi? = null
}
