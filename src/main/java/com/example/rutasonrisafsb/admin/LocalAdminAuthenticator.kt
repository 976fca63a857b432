/*
 * Accepts a code when the SHA-256 digest of its UTF-8 bytes equals a stored Base64-encoded digest,
 * compared with MessageDigest.isEqual.
 */
package com.example.rutasonrisafsb.admin

import java.security.MessageDigest
import java.util.Base64

class LocalAdminAuthenticator : AdminAuthenticator {
    override fun verify(code: String): Boolean {
        val expected =
            Base64.getDecoder().decode("vb5zZRD483tT0O0Q0azNP/fnDz/5ITuTggqTzLmjpy8=")
        val provided = MessageDigest.getInstance("SHA-256").digest(code.toByteArray(Charsets.UTF_8))
        return MessageDigest.isEqual(expected, provided)
    }
}
