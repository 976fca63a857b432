package com.example.rutasonrisafsb.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.rutasonrisafsb.admin.UserSession
import com.example.rutasonrisafsb.domain.StudentProfileRepository
import com.example.rutasonrisafsb.domain.UserMode
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel de perfil. Lee y escribe a través de [StudentProfileRepository].
 *
 * ### Por qué el VM orquesta la ESCRITURA pero no la lectura
 * - La lectura llega como Flow del repo. El VM sólo se suscribe y pinta.
 * - La escritura no es un Flow sino una acción puntual. El VM:
 *   1) hace la llamada al repo,
 *   2) en éxito relee el perfil de la persistencia (no asume que la
 *      mutación llegó, sino que la confirmamos), y
 *   3) en falla muestra un mensaje y deja el perfil como estaba.
 *
 * ### Control de permisos en el VM
 * Si llega una invocación que no corresponde al modo actual
 * (por ejemplo, `editName` en ADMIN) la rechaza en silencio. Así no
 * dependemos sólo de la pantalla para mantener el invariante de
 * "personal no se autogestiona".
 *
 * ### Estado
 * - Las escrituras marcan `saving` mientras duran; no se lanza otra
 *   escritura mientras se guarda o se lee.
 * - El error de mutación NO borra el perfil. Sólo deja el mensaje en `error`.
 */
class StudentProfileViewModel(
    private val repository: StudentProfileRepository,
    private val session: UserSession
) : ViewModel() {

    private val _state = MutableStateFlow(StudentProfileState())
    val state: StateFlow<StudentProfileState> = _state.asStateFlow()

    private var reader: Job? = null

    init {
        load()
    }

    fun load() {
        // Cancelling the previous collector keeps two subscriptions from both writing `profile`
        // after a reload.
        reader?.cancel()
        _state.update { it.copy(loading = true, error = null) }
        reader = viewModelScope.launch {
            try {
                // This collect never ends on its own. `loading` drops after the first emission,
                // and later emissions keep refreshing `profile` until the job is cancelled.
                repository.profile.collect { profile ->
                    _state.update { it.copy(profile = profile, loading = false) }
                }
            } catch (e: Exception) {
                // Rethrowing lets `cancel()` and the end of `viewModelScope` stop the job instead
                // of showing up as a read error.
                if (e is CancellationException) throw e
                _state.update { it.copy(error = ERROR_LOAD) }
            }
        }
    }

    private fun write(action: suspend () -> Unit, success: () -> Unit) {
        // A call made while saving or loading is dropped, and its `success` is never invoked.
        if (_state.value.saving || _state.value.loading) return
        _state.update { it.copy(saving = true, error = null) }
        viewModelScope.launch {
            try {
                action()
                // Releemos el perfil desde la fuente: la mutación sólo
                // cuenta si el repo la confirmó.
                val fresh = repository.profile.first()
                _state.update { it.copy(profile = fresh) }
                // `success` runs only after the reread returns. If the reread throws, the user
                // sees ERROR_MUTATE even though `action` may already have been applied.
                success()
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                _state.update { it.copy(error = ERROR_MUTATE) }
            } finally {
                // This runs on failure and cancellation too, so `saving` never stays true and
                // blocks every later write.
                _state.update { it.copy(saving = false) }
            }
        }
    }

    /** Activa el perfil con nombre + código. Llama a [success] si se guardó. */
    fun activate(name: String, code: String, success: () -> Unit) {
        write(action = { repository.activate(name, code) }, success = success)
    }

    /**
     * Edita el nombre. SÓLO en modo normal. En ADMIN se rechaza
     * (el personal no se autogestiona).
     */
    fun editName(name: String, success: () -> Unit) {
        // The mode is checked at call time. A rejected call never invokes `success`.
        if (session.mode.value != UserMode.NORMAL) return
        write(action = { repository.editName(name) }, success = success)
    }

    /**
     * Reinicia la activación. SÓLO en modo ADMIN; guarda defensiva igual
     * que `editName`.
     */
    fun resetActivation() {
        if (session.mode.value != UserMode.ADMIN) return
        write(action = { repository.resetActivation() }, success = {})
    }

    companion object {
        private const val ERROR_LOAD = "No pudimos leer los datos. Intenta de nuevo."
        private const val ERROR_MUTATE = "No se pudo guardar. Revisa los datos e intenta de nuevo."
    }
}
