/*
 * Wraps text at a character limit without splitting words. It first cuts the input into parts,
 * each starting at a space, comma, full stop or newline. It then joins the parts, starting a new
 * line before any part that would push the line past the limit.
 */
package mt.util

class TextUtil {
    companion object {
        /**
         * 在指定长度后自动换行
         * 英文单词会检查是否完整, 若过长的单词不会进行拆分展示
         */
        fun autoWordWrap(originString: String, maxCharPerLine: Int): String {
            if (maxCharPerLine <= 0) {
                return originString
            }
            val result = StringBuilder()
            val parts: ArrayList<String> = arrayListOf()
            originString.let {
                for (charIndex in it.indices) {
                    val c = it[charIndex]
                    // 下一个会换行的字符换行
                    val removeCharChars = " ,，.。\n"
                    // The separator opens a new part that the following characters join, so "ab
                    // cd" becomes "ab" and " cd".
                    if (removeCharChars.indexOf(c) > -1) {
                        parts.add("$c")
                        // 换行符直接换行
                        if (c == '\n') {
                            // The empty part keeps the following text out of the newline part, so
                            // that text is measured on its own.
                            parts.add("")
                        }
                        continue
                    }
                    // 末尾没有字符就添加一个字符, 有字符就加在末尾
                    if (parts.isNotEmpty()) {
                        parts[parts.lastIndex] += c
                    } else {
                        parts.add("$c")
                    }
                }
            }
            var lineLen = 0
            parts.forEach {
                // 当前行字符总长度大于最大长度, 换行符和长度最后修改为0就开始了新的一行
                if (!it.contains("\n") && it.length + lineLen > maxCharPerLine) {
                    result.append("\n")
                    lineLen = 0
                }

                // 新的一行需要重置长度
                if (it.contains("\n")) {
                    // A newline part already ends the line, so the next line starts from zero.
                    lineLen = 0
                }
                result.append(it)
                lineLen = if (it.contains("\n")) 0 else lineLen + it.length
            }
            // This drops one newline at the very end, such as one the input ended with.
            return result.toString().removeSuffix("\n")
        }
    }
}
