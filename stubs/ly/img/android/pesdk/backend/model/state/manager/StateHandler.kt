// Stand-in for the editor SDK's state handler: one state model per class, made on first request.
package ly.img.android.pesdk.backend.model.state.manager

class StateHandler {
    private val models = HashMap<Class<*>, Any>()

    @Synchronized
    fun <T : Any> getStateModel(type: Class<T>): T =
        type.cast(models.getOrPut(type) { type.getDeclaredConstructor().newInstance() })
}
