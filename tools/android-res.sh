#!/usr/bin/env bash
# Android build step of the plain-Maven build. Run by exec-maven-plugin in generate-sources, after
# dependency:build-classpath has written the resolved AAR files (colon-separated, declaration order)
# to WORK/aars.txt and WORK/test-aars.txt. It
#  1. unpacks every AAR into WORK/aar/<name>/ and merges their classes.jar (and libs/*.jar) into
#     WORK/aar-classes (test-only AARs: WORK/test-aar-classes) -- Maven puts no AAR on a class path,
#     the pom hands these directories to javac and surefire;
#  2. aapt2-compiles the res/ of every AAR and the app's src/main/res and links them against Debian's
#     API-29 framework-res.apk (libraries as overlays in declaration order, the app last) into one
#     resource APK, WORK/resources.ap_, generating R.java into GEN for the app package and, for every
#     library package whose R.txt is non-empty, an R.java with the symbols of that R.txt and the ids
#     of the linked APK (as AGP does; aapt2 --extra-packages would give every package the full R);
#  3. writes TESTRES/com/android/tools/test_config.properties for Robolectric (binary resources).
# Usage: android-res.sh BASEDIR WORK_DIR GEN_DIR TESTRES_DIR
set -euo pipefail
BASE=$1 WORK=$2 GEN=$3 TESTRES=$4
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
ASSETS=$BASE/src/main/assets   # the app's assets go into the APK too
APK=$WORK/resources.ap_
CONFIG=$TESTRES/com/android/tools/test_config.properties
STABLE_IDS=$BASE/tools/stable-ids.txt   # ids the code uses by value

command -v aapt2 >/dev/null || { echo "aapt2 not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install -y android-framework-res" >&2; exit 1; }

# Up to date? (the AAR lists, the app's res/, manifest and this script are all older than the APK)
if [ -f "$APK" ] && [ -f "$CONFIG" ] && [ -d "$GEN" ] && [ -d "$WORK/aar-classes" ] && \
   [ -z "$(find "$WORK/aars.txt" "$WORK/test-aars.txt" "$APP_RES" "$MANIFEST" "$STABLE_IDS" "$0" "$ASSETS" -newer "$APK" -print -quit)" ]; then
  echo "android-res: up to date"; exit 0
fi

aars() { [ -s "$1" ] && tr ':' '\n' < "$1" | grep -v '^$' || true; }
name_of() {  # .../<group>/<artifactId>/<version>/<artifactId>-<version>.aar -> <last group segment>_<artifactId>
  local v a g; v=$(dirname "$1"); a=$(dirname "$v"); g=$(dirname "$a")
  echo "$(basename "$g")_$(basename "$a")"
}

rm -rf "$WORK/aar" "$WORK/aar-classes" "$WORK/test-aar-classes" "$WORK/flat" "$WORK/lib-r" "$GEN" "$APK"
mkdir -p "$WORK/aar" "$WORK/aar-classes" "$WORK/test-aar-classes" "$WORK/flat" "$WORK/lib-r" "$GEN" "$(dirname "$CONFIG")"

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
overlays=() n=0
while read -r aar; do
  n=$((n + 1)); d=$WORK/aar/$(printf '%02d' $n)_$(name_of "$aar")   # NN_ keeps the overlay order visible
  unzip -q -o "$aar" -d "$d" 'classes.jar' 'libs/*' 'AndroidManifest.xml' 'R.txt' 'res/*' 'assets/*' 2>/dev/null || [ -f "$d/AndroidManifest.xml" ]
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$WORK/aar-classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
    aapt2 compile --dir "$d/res" -o "$WORK/flat/$(basename "$d").zip"
    overlays+=(-R "$WORK/flat/$(basename "$d").zip")
  fi
  if [ -s "$d/R.txt" ]; then   # the library's code refers to an R class of its own package
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] && cat "$d/R.txt" >> "$WORK/lib-r/$pkg"
  fi
done < <(aars "$WORK/aars.txt")

while read -r aar; do
  t=$(mktemp -d); unzip -q -o "$aar" 'classes.jar' 'libs/*' -d "$t" 2>/dev/null || true
  for jar in "$t/classes.jar" "$t"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$WORK/test-aar-classes"; fi
  done
  rm -rf "$t"
done < <(aars "$WORK/test-aars.txt")

aapt2 compile --dir "$APP_RES" -o "$WORK/flat/app.zip"
aapt2 link -I "$FRAMEWORK" --manifest "$MANIFEST" -o "$APK" \
  --java "$GEN" --output-text-symbols "$WORK/R.txt" --stable-ids "$STABLE_IDS" \
  --auto-add-overlay "${overlays[@]}" -R "$WORK/flat/app.zip" -A "$ASSETS"

# R for each library package, like AGP does: the symbols of the library's own R.txt, with the ids
# (and styleable arrays/indices) that the linked APK has, i.e. the app's R.txt.
gen_lib_r() {  # gen_lib_r PACKAGE LIBRARY_R_TXT
  local out; out="$GEN/$(echo "$1" | tr . /)/R.java"; mkdir -p "$(dirname "$out")"
  LC_ALL=C awk -v pkg="$1" '
    FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; jt[k] = $1; next }
    { k = $2 " " $3
      if (!(k in val)) { missing++; next }
      if (seen[k]++) next
      if (!($2 in body)) order[++n] = $2
      body[$2] = body[$2] "    public static final " jt[k] " " $3 " = " val[k] ";\n" }
    END { printf "package %s;\n\npublic final class R {\n  private R() {}\n", pkg
          for (i = 1; i <= n; i++) printf "  public static final class %s {\n    private %s() {}\n%s  }\n", order[i], order[i], body[order[i]]
          print "}"
          if (missing) printf "android-res: note: %s: %d symbols of its R.txt are not in the linked APK (dropped by newer versions of its dependencies)\n", pkg, missing > "/dev/stderr" }
  ' "$WORK/R.txt" "$2" > "$out"
}
for rtxt in "$WORK"/lib-r/*; do
  if [ -f "$rtxt" ]; then gen_lib_r "$(basename "$rtxt")" "$rtxt"; fi
done

cat > "$CONFIG" <<CFG
# Written by tools/android-res.sh; read by Robolectric's DefaultManifestFactory (binary resources mode).
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$app_pkg
CFG
echo "android-res: $n AARs ($(( ${#overlays[@]} / 2 )) with resources) + app linked into $APK; R for $app_pkg and $(ls "$WORK/lib-r" | wc -l) library packages"
