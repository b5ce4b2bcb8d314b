#!/bin/bash
# Packs src/main/res and the manifest into OUT/resources.ap_ with Debian's aapt, giving every shipped
# resource the id that the checked-in R.java names (through a generated values/public.xml).
set -e
OUT=${1:-target}
R=src/main/java/com/dradalin/wifi/R.java
rm -rf "$OUT/res" && mkdir -p "$OUT" && cp -r src/main/res "$OUT/res"
mkdir -p "$OUT/res/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  awk '/public static final class/ {t=$5} /public static final int/ {split($5,a,/[=;]/); print t, a[1], a[2]}' "$R" |
  while read -r type name id; do
    case $type in
      id) echo "  <item type=\"id\" name=\"$name\"/>" ;;
      string|color|style) grep -qs "<$type name=\"$name\"" "$OUT"/res/values/*.xml || continue ;;
      array) grep -qsE "<(string-|integer-)?array name=\"$name\"" "$OUT"/res/values/*.xml || continue ;;
      *) ls "$OUT"/res/$type*/"$name".* >/dev/null 2>&1 || continue ;;
    esac
    echo "  <public type=\"$type\" name=\"$name\" id=\"$id\"/>"
  done
  echo '</resources>'
} > "$OUT/res/values/public.xml"
aapt package -f -M src/main/AndroidManifest.xml -S "$OUT/res" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$OUT/resources.ap_"
