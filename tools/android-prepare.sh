#!/bin/bash
# Android build steps that Maven has no plugin for (run by maven-antrun-plugin in generate-sources):
#  1. unzip every AAR copied by maven-dependency-plugin (target/aar-files, target/aar-test-files)
#  2. put each AAR's classes.jar (+ libs/*.jar) content into target/classes (test AARs: target/test-classes)
#  3. run Debian's aapt (v1) over app res + every AAR's res:
#     -> target/generated-sources/aapt/**/R.java (app + every library package)
#     -> target/aapt/resources.ap_ (binary resources + assets, read by Robolectric via test_config.properties)
set -euo pipefail
: "${TARGET:?}" "${CLASSES:?}" "${TEST_CLASSES:?}" "${APP_DIR:?}" "${FRAMEWORK_RES:=/usr/share/android-framework-res/framework-res.apk}"
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES: apt-get install android-framework-res" >&2; exit 1; }
AAR_DIR=$TARGET/aar
OUT_DIR=$TARGET/aapt
GEN_DIR=$TARGET/generated-sources/aapt

unpack() { # $1 = dir of .aar files, $2 = where to unzip each, $3 = classes dir
  mkdir -p "$2" "$3"
  [ -d "$1" ] || return 0
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d="$2/$(basename "$f" .aar)"
    if [ ! -f "$d/.unpacked" ] || [ "$f" -nt "$d/.unpacked" ]; then
      rm -rf "$d"; mkdir -p "$d"
      unzip -q -o "$f" -d "$d"
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        # exit code 11: the jar has no META-INF to exclude
        if [ -f "$j" ]; then unzip -q -o "$j" -d "$3" -x 'META-INF/*' || [ $? -eq 11 ]; fi
      done
      touch "$d/.unpacked"
    fi
  done
}
unpack "$TARGET/aar-files" "$AAR_DIR" "$CLASSES"
unpack "$TARGET/aar-test-files" "$TARGET/aar-test" "$TEST_CLASSES"

# skip aapt when nothing it reads has changed (keeps R.java untouched -> no full recompile on every mvn run)
stamp=$( { echo "$0 $FRAMEWORK_RES"; find "$APP_DIR/AndroidManifest.xml" "$APP_DIR/res" "$APP_DIR/assets" "$TARGET/aar-files" \
           -type f -printf '%p %T@ %s\n' 2>/dev/null | sort || true; } | md5sum | cut -d' ' -f1)
if [ -f "$OUT_DIR/resources.ap_" ] && [ -d "$GEN_DIR" ] && [ "$(cat "$OUT_DIR/.stamp" 2>/dev/null)" = "$stamp" ]; then
  echo "aapt: up to date"; exit 0
fi

rm -rf "$OUT_DIR" "$GEN_DIR"; mkdir -p "$OUT_DIR/extra-res/values" "$GEN_DIR"

res_args=(-S "$APP_DIR/res" -S "$OUT_DIR/extra-res")
pkgs=()
lib_res=()
# every unpacked AAR = a directory holding AndroidManifest.xml (repository layout: group/artifact/version)
while IFS= read -r manifest; do
  d=$(dirname "$manifest")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
  has_res=no
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then has_res=yes; fi
  refs_r=no
  if [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" 2>/dev/null | grep -a -q "${pkg//.//}/R\\$"; then refs_r=yes; fi
  if [ $has_res = yes ]; then lib_res+=("$d/res"); fi
  if [ $has_res = yes ] || [ $refs_r = yes ]; then pkgs+=("$pkg"); fi
done < <(find "$AAR_DIR" -mindepth 2 -maxdepth 2 -name AndroidManifest.xml | sort)

# aapt v1 (Android 10, framework API 29) cannot parse some things that AGP/aapt2-era AARs contain.
# The unpacked copies are patched in place (every step is a no-op when not needed):
removed_android_attrs=()
if [ ${#lib_res[@]} -gt 0 ]; then
  #  a. resource dirs for API 30+ (values-v31, color-v31, ...) use framework attrs/colors API 29 lacks: drop them
  find "${lib_res[@]}" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])' -exec rm -rf {} +
  #  b. <id name="x"/>                      -> <item type="id" name="x"/>
  #  c. <attr format=".." name="android:x"/> -> <attr name="android:x"/>   (re-declaring a framework attr's format)
  #  d. <dimen name="x">30%</dimen>          -> <item name="x" type="dimen" format="fraction">30%</item>
  find "${lib_res[@]}" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
  #  e. framework attrs newer than API 29 inside <declare-styleable> (e.g. android:lStar, API 31): remove them;
  #     the R field (Styleable_android_x) is re-added after aapt as an alias of Styleable_x (see below)
  if [ ! -f "$TARGET/aapt-framework-attrs.txt" ] || [ "$FRAMEWORK_RES" -nt "$TARGET/aapt-framework-attrs.txt" ]; then
    aapt dump resources "$FRAMEWORK_RES" | sed -n 's/.* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$TARGET/aapt-framework-attrs.txt"
  fi
  while IFS= read -r a; do
    if ! grep -qx "$a" "$TARGET/aapt-framework-attrs.txt"; then
      removed_android_attrs+=("$a")
      find "${lib_res[@]}" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E "/<attr name=\"android:$a\"[[:space:]]*\/>/d"
    fi
  done < <(grep -rhoE '<attr name="android:[A-Za-z0-9_]+"' "${lib_res[@]}" | sed -E 's/.*android:([A-Za-z0-9_]+)"/\1/' | sort -u)
  #  f. aapt2 <macro> resources (material >= 1.6): inline every @macro/x reference and drop the definitions
  if grep -rlq '<macro ' "${lib_res[@]}"; then
    # perl-base only (no File::Find): the file list comes NUL-separated on stdin
    find "${lib_res[@]}" -name '*.xml' -print0 | perl -e '
      local $/ = "\0"; my @f = <STDIN>; chomp @f; my %m;
      for my $f (@f) { open my $h, "<", $f or die; local $/; my $s = <$h>;
        while ($s =~ m{<macro name="([^"]+)">(.*?)</macro>}gs) { $m{$1} = $2 } }
      for (1..5) { for my $k (keys %m) { $m{$k} =~ s{\@macro/([\w.]+)}{exists $m{$1} ? $m{$1} : "\@macro/$1"}ge } }
      for my $f (@f) { open my $h, "<", $f or die; local $/; my $s = <$h>; my $o = $s;
        $s =~ s{\s*<macro name="[^"]+">.*?</macro>}{}gs;
        $s =~ s{\@macro/([\w.]+)}{exists $m{$1} ? $m{$1} : die "undefined macro $1 in $f\n"}ge;
        if ($s ne $o) { open my $w, ">", $f or die; print $w $s; close $w } }
      print "expanded ", scalar(keys %m), " aapt2 <macro> resources\n";'
  fi
fi
#  g. forward references (@id/x used before the @+id/x that defines it) fail in aapt v1:
#     declare every id used anywhere up front.
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_]+' "$APP_DIR/res" "${lib_res[@]}" | sed -E 's#@\+?id/##' | sort -u \
    | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$OUT_DIR/extra-res/values/aapt1_ids.xml"

for r in "${lib_res[@]}"; do res_args+=(-S "$r"); done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d "$APP_DIR/assets" ] && assets=(-A "$APP_DIR/assets")


cmd=(aapt package -f -m --auto-add-overlay --no-version-vectors
  -M "$APP_DIR/AndroidManifest.xml"
  "${res_args[@]}" "${assets[@]}"
  -I "$FRAMEWORK_RES"
  -J "$GEN_DIR"
  -F "$OUT_DIR/resources.ap_"
  --extra-packages "$extra")
printf '%q ' "${cmd[@]}" > "$OUT_DIR/aapt-command.txt"; echo >> "$OUT_DIR/aapt-command.txt"
"${cmd[@]}"
# e (continued): library code reads R.styleable.S_android_x for the removed attrs: alias it to S_x
# (android:x can never be set in an aapt-v1-built apk, so hasValue(S_x) is the right answer anyway)
for a in "${removed_android_attrs[@]}"; do
  find "$GEN_DIR" -name R.java -print0 | xargs -0 -r sed -i -E \
    "s/^([[:space:]]*)public static (final )?int ([A-Za-z0-9_]+)_${a}[[:space:]]*=[[:space:]]*([0-9]+);/&\n\1public static \2int \3_android_${a} = \4;/"
done
echo "$stamp" > "$OUT_DIR/.stamp"
echo "aapt: $(find "$GEN_DIR" -name R.java | wc -l) R classes, $OUT_DIR/resources.ap_"
