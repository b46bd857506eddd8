#!/usr/bin/env bash
# Build step (generate-sources): jetifies the support-library AAR, unpacks every AAR's classes
# into the class folders, and links the resources with Debian's aapt, keeping R.java's ids.
# $1: a class path holding the jetifier (from exec-maven-plugin).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/generated-res $T/generated-sources/aapt $T/aapt-symbols
mkdir -p $T/classes $T/test-classes $T/aar-x $T/generated-res/values $T/generated-sources/aapt $T/aapt-symbols
for f in $T/aar/recyclerview-swipe-*.aar; do
  [ -e "$f.jetified" ] || java -cp "$1" tools/Jetify.java "$f" "$f.jetified"
done
res=(); pkgs=()
unpack() { # aar, class folder
  local d=$T/aar-x/$(basename "$1" .aar)
  mkdir -p "$d" && unzip -q -o "$1" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qq -o "$d/classes.jar" -d "$2" -x 'META-INF/*'
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
}
for f in $T/aar/*.aar; do
  case "$f" in *recyclerview-swipe-*) unpack "$f.jetified" $T/classes ;; *) unpack "$f" $T/classes ;; esac
done
for f in $T/aar-test/*.aar; do
  [ -e "$T/aar/$(basename "$f")" ] || unpack "$f" $T/test-classes
done
link() { aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "$@" "${res[@]}" \
  -I $FW --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $T/generated-sources/aapt --output-text-symbols $T/aapt-symbols; }
# first pass: what is defined; then pin R.java's ids for those in public.xml and link again.
# aapt wants attr as the first type, where R.java has anim: those two (which no code names) stay unpinned.
echo '<resources/>' > $T/generated-res/values/public.xml
link -S $T/generated-res
awk 'FNR==NR { if ($1=="int" && $2!="styleable") have[$2" "$3]=1; next }
     /public static final class/ { type=$5 }
     /public static final int/ { name=$5; id=$7; sub(/;.*/,"",id)
       if (type!="styleable" && type!="attr" && type!="anim" && (type" "name) in have) {
         if (type=="id") ids=ids "  <item type=\"id\" name=\"" name "\"/>\n"
         pub=pub "  <public type=\"" type "\" name=\"" name "\" id=\"" id "\"/>\n" } }
     END { printf "<resources>\n%s%s</resources>\n", ids, pub }' \
  $T/aapt-symbols/R.txt src/main/java/com/zenvafen/elves/R.java > $T/generated-res/values/public.xml
link -S $T/generated-res -F $T/resources.ap_
rm -f $T/generated-sources/aapt/com/zenvafen/elves/R.java
