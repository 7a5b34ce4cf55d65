#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to target/,
# puts their classes on the classpath and runs Debian's aapt over the app's and their resources,
# which gives R for the app and for every library package, and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=()
pkgs=()
for aar in "$t"/aars/*.aar "$t"/test-aars/*.aar; do
	name=$(basename "$aar" .aar)
	dir="$t/aar/$name"
	unzip -qo "$aar" -d "$dir"
	case "$aar" in
		"$t"/test-aars/*) out="$t/test-classes" ;;
		*) out="$t/classes" ;;
	esac
	[ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
	[ "$out" = "$t/classes" ] || continue
	if [ -d "$dir/res" ]; then
		# Debian's aapt rejects <id name="..."/>: write it as <item type="id" .../>.
		find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
		res+=(-S "$dir/res")
	fi
	pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk \
	-J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"
