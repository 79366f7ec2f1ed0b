/*
 * Carries an HTTP code and parsed error message through failure callbacks.
 */
package br.com.bellalio.oicolaborador.http

import br.com.bellalio.oicolaborador.vo.MessageVO

class ServiceErrorAsException(val code: Int, val content: MessageVO?) : Throwable("Pass error as failure. #$code: $content")
