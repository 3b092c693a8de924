/*
 * Deep-copies a list by serializing it to a byte array and reading it back.
 */
package com.obravik.maint.utils

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

object ListUtil {

    // 通过序列化实现深拷贝，失败时返回 null
    fun <T> copy(list: List<T>?): MutableList<T>? {
        try {
            val bytesArrayOutputStream = ByteArrayOutputStream()
            ObjectOutputStream(bytesArrayOutputStream).apply {
                writeObject(list)
            }
            val bytesArrayInputStream = ByteArrayInputStream(bytesArrayOutputStream.toByteArray())
            val objectInputStream = ObjectInputStream(bytesArrayInputStream)
            // Every element must be Serializable; a null list also ends here as a failed cast, so
            // both cases return null.
            return objectInputStream.readObject() as MutableList<T>
        } catch (e: Exception) {
            return null
        }
    }
}
