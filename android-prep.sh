#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied each AAR
# to target/aar/main (compile/runtime scope) or target/aar/test (test scope). It
#  1. unpacks each AAR and puts its classes (classes.jar, libs/*.jar) into target/classes
#     (main AARs) or target/test-classes (test AARs): Maven puts those dirs on every class path;
#  2. runs aapt on src/main/res + every main AAR's res/ and writes
#     target/generated-sources/r (R.java for the app and for each AAR package that has R.txt
#     entries) and target/android/resources.ap_ (the binary resources Robolectric loads).
# Needs: apt-get install aapt android-framework-res unzip
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for f in aapt unzip "$FRAMEWORK_RES"; do
  command -v "$f" >/dev/null || [ -f "$f" ] ||
    { echo "android-prep: $f missing: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done

# Skip when nothing changed since the last run (AAR set, app res, manifest, this script).
sig=$( (ls -l $T/aar/*/*.aar; find src/main/res src/main/assets src/main/AndroidManifest.xml "$0" -printf '%p %T@ %s\n'; true) 2>/dev/null | cksum)
if [ "$sig" = "$(cat $T/android/prep.sig 2>/dev/null)" ] && [ -f $T/classes/.aar-classes ] \
   && [ -f $T/test-classes/.aar-classes ] && [ -d $T/generated-sources/r ]; then
  exit 0
fi

unpack() { # $1: dir holding *.aar, $2: class output dir
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d" && unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
    # aapt (v1) predates the aapt2 shorthand <id name=".."/>, and Debian's framework-res
    # (API 29) has no android:lStar (API 31): make that a local attr (same R field name).
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' {} +
    fi
  done
  touch "$2/.aar-classes"
}
unpack $T/aar/main $T/classes
unpack $T/aar/test $T/test-classes

res=(-S src/main/res)
if [ -d src/main/assets ]; then res+=(-A src/main/assets); fi
pkgs=()
for d in $T/aar/main/*/; do
  if [ -d "${d}res" ]; then res+=(-S "${d}res"); fi
  # an AAR whose R.txt is not empty has code that reads its own R class
  if [ -s "${d}R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)"); fi
done
rm -rf $T/generated-sources/r
mkdir -p $T/generated-sources/r $T/android
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" -I "$FRAMEWORK_RES" \
  -J $T/generated-sources/r --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -F $T/android/resources.ap_
echo "$sig" > $T/android/prep.sig
