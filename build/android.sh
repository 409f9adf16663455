#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that maven-dependency-plugin copied to
# target/aar, puts their classes on the class path and makes R for the app and every AAR with aapt.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  echo "aapt or $framework is missing: apt-get install aapt android-framework-res" >&2
  exit 1
fi
unpacked="$target/aar-unpacked"
mkdir -p "$unpacked" "$target/classes" "$target/aar-test-classes"
res_args=() packages=()
for scope in compile test; do
  [ -d "$target/aar/$scope" ] || continue
  if [ "$scope" = compile ]; then classes="$target/classes"; else classes="$target/aar-test-classes"; fi
  for aar in "$target/aar/$scope"/*.aar; do
    dir="$unpacked/$scope/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
      rm -rf "$dir" && mkdir -p "$dir"
      (cd "$dir" && jar xf "$aar")
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$classes" && jar xf "$jar")
      done
      rm -rf "$classes/META-INF"
    fi
    if [ "$scope" = compile ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
scratch="$target/r-scratch"
rm -rf "$scratch" && mkdir -p "$scratch"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" -F "$target/resources.ap_" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" --extra-packages "$extra" -J "$scratch"
generated="$target/generated-sources/r"
if ! diff -rq "$scratch" "$generated" >/dev/null 2>&1; then
  rm -rf "$generated" && mkdir -p "$(dirname "$generated")" && mv "$scratch" "$generated"
fi
